/*
 * Binds the answer section of a question row. getQuestAnswerHolder looks up the five child views
 * once so they can be kept with a recycled row, and setQuestAnswerHolder fills them from a
 * QuestInfo on every bind. The label depends on whether the answering user is the signed-in user
 * held in BxbwApplication. Only the first answer picture is shown, and a tap hands the whole list
 * of picture codes to the click listener.
 */
package com.ralbebex.bxbwapp.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.adapter.QuestOperateClickListener;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestAnswerOperate {

	public class QuestAnswerHolder {
		public TextView answerEventTxt;
		public TextView answerActionTxt;
		public TextView answerContentTxt;
		public ImageView answerPicIgv;
		public TextView answerTimeTxt;
	}

	public QuestAnswerHolder getQuestAnswerHolder(View view) {
		QuestAnswerHolder questAnswerHolder = new QuestAnswerHolder();

		questAnswerHolder.answerEventTxt = (TextView) view
				.findViewById(R.id.answerEventTxt);
		questAnswerHolder.answerActionTxt = (TextView) view
				.findViewById(R.id.answerActionTxt);
		questAnswerHolder.answerContentTxt = (TextView) view
				.findViewById(R.id.answerContentTxt);
		questAnswerHolder.answerPicIgv = (ImageView) view
				.findViewById(R.id.answerPicIgv);
		questAnswerHolder.answerTimeTxt = (TextView) view
				.findViewById(R.id.answerTimeTxt);
		return questAnswerHolder;
	}

	public void setQuestAnswerHolder(QuestAnswerHolder questAnswerHolder,
			final QuestInfo questInfo,
			final QuestOperateClickListener clickListener) {
		questAnswerHolder.answerEventTxt.setText(questInfo.getAnswerEvent());

		// Compares the resolving user's id with the signed-in user's id to choose a first-person
		// or third-person label.
		if (questInfo.getResolvedUserId() == BxbwApplication.userInfo
				.getUserId()) {
			questAnswerHolder.answerActionTxt.setText("我对该问题的回答：");
		} else {
			questAnswerHolder.answerActionTxt.setText("他对该问题的回答：");
		}

		// The leading spaces indent the first line of the answer text.
		questAnswerHolder.answerContentTxt.setText("     "
				+ questInfo.getAnswerContent());

		questAnswerHolder.answerTimeTxt.setText(questInfo.getAnswerTime());

		final int answerPicCount = questInfo.getAnswerPicCount();

		// Both branches set visibility and the click listener, because a recycled row may still
		// carry the previous item's picture and handler.
		if (answerPicCount > 0) {
			questAnswerHolder.answerPicIgv.setVisibility(View.VISIBLE);
			questAnswerHolder.answerPicIgv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (clickListener != null) {
								List<String> picList = new ArrayList<String>();

								for (int i = 0; i < answerPicCount; i++) {
									String picCode = questInfo
											.getAnswerPicByPositon(i);
									picList.add(picCode);
								}
								// Start index 0 matches the thumbnail, which is always the first
								// picture.
								clickListener.picClick(picList, 0);
							}
						}
					});

			ImageLoader.getInstance()
					.displayImage(
							UserInfo.getSmallPicUrlByCode(questInfo
									.getAnswerPicByPositon(0)),
							questAnswerHolder.answerPicIgv,
							BxbwApplication.picLoaderImageOption);
		} else {
			questAnswerHolder.answerPicIgv.setVisibility(View.GONE);
			questAnswerHolder.answerPicIgv.setOnClickListener(null);
		}

	}

}
