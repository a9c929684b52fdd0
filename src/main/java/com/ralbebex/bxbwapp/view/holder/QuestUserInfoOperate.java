/*
 * Binds the author header of a question row: avatar, nickname, sex icon, rank, time, subject and
 * reward. getQuestUserInfoHolder finds the eight views once, and setQuestUserInfoHolder fills them
 * from QuestInfo. Taps on the avatar or nickname send the author id to the listener. Optional
 * fields are hidden or emptied when the item lacks them, so values from a recycled row's previous
 * item do not linger there.
 */
package com.ralbebex.bxbwapp.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.QuestOperateClickListener;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;

public class QuestUserInfoOperate {

	public class QuestUserInfoHolder {
		public ImageView iconIgv;
		public ImageView vipIgv;
		public TextView nicknameTxt;
		public ImageView sexIgv;
		public TextView rankTxt;
		public TextView timeTxt;
		public TextView subjectNameTxt;
		public TextView rewardTxt;
	}

	public QuestUserInfoHolder getQuestUserInfoHolder(View view) {

		QuestUserInfoHolder questUserInfoHolder = new QuestUserInfoHolder();

		questUserInfoHolder.iconIgv = (ImageView) view
				.findViewById(R.id.iconIgv);
		questUserInfoHolder.vipIgv = (ImageView) view.findViewById(R.id.vipIgv);
		questUserInfoHolder.nicknameTxt = (TextView) view
				.findViewById(R.id.nicknameTxt);
		questUserInfoHolder.sexIgv = (ImageView) view.findViewById(R.id.sexIgv);
		questUserInfoHolder.rankTxt = (TextView) view
				.findViewById(R.id.rankTxt);
		questUserInfoHolder.timeTxt = (TextView) view
				.findViewById(R.id.timeTxt);
		questUserInfoHolder.subjectNameTxt = (TextView) view
				.findViewById(R.id.subjectNameTxt);
		questUserInfoHolder.rewardTxt = (TextView) view
				.findViewById(R.id.rewardTxt);

		return questUserInfoHolder;
	}

	public void setQuestUserInfoHolder(
			QuestUserInfoHolder questUserInfoHolder, Context context,
			final QuestInfo questInfo,
			final QuestOperateClickListener clickListener) {

		UserInfo.setUserIconByIconPathAndIconUrl(context,
				questUserInfoHolder.iconIgv, questInfo.getIconPath(), questInfo.getIconUrl());
		
		
		questUserInfoHolder.iconIgv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.iconClick(questInfo.getAuthorId());
				}
			}
		});

		questUserInfoHolder.nicknameTxt.setText(questInfo.getNickname());
		questUserInfoHolder.nicknameTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.iconClick(questInfo.getAuthorId());
				}
			}
		});
		// Both codes show the same icon and differ only in its selected state; any other value
		// hides it.
		if (questInfo.getSex().equals("F")) {
			questUserInfoHolder.sexIgv.setVisibility(View.VISIBLE);
			questUserInfoHolder.sexIgv.setSelected(true);
		} else if (questInfo.getSex().equals("W")) {
			questUserInfoHolder.sexIgv.setVisibility(View.VISIBLE);
			questUserInfoHolder.sexIgv.setSelected(false);
		} else {
			questUserInfoHolder.sexIgv.setVisibility(View.GONE);
		}
		// A null or empty rank hides the rank view; anything else is shown as given.
		if (questInfo.getRankId() == null || questInfo.getRankId().equals("")) {
			questUserInfoHolder.rankTxt.setVisibility(View.GONE);
		} else {
			questUserInfoHolder.rankTxt.setVisibility(View.VISIBLE);
			questUserInfoHolder.rankTxt.setText(questInfo.getRankId());
		}
		questUserInfoHolder.timeTxt.setText(questInfo.getTime());

		// A null or empty subject clears any earlier text rather than hiding the view. Otherwise
		// the name gets a leading "#", so Physics becomes "#Physics".
		if (questInfo.getSubjectName() == null
				|| questInfo.getSubjectName().equals("")) {
			questUserInfoHolder.subjectNameTxt.setText("");
		} else {
			questUserInfoHolder.subjectNameTxt.setText("#"
					+ questInfo.getSubjectName());
		}
		
		// As in the own-question header, a reward above zero is shown as plain number text, and
		// zero or below hides the field.
		if (questInfo.getReward() > 0) {
			questUserInfoHolder.rewardTxt.setVisibility(View.VISIBLE);
			questUserInfoHolder.rewardTxt.setText(questInfo.getReward() + "");
		} else {
			questUserInfoHolder.rewardTxt.setVisibility(View.GONE);
		}
	}

}
