/*
 * Binds the body of a question or shared post in a list row or on a detail screen.
 * getQuestContentHolder finds the views once, and setQuestContentHolder fills a full and a brief
 * text view with the same content. It then picks which one to show from the screen type passed in
 * and the item's isMore and isComplete flags. The view-all label reports taps by row position, and
 * the picture view shows the first picture's thumbnail and sends all picture codes on tap.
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

public class QuestContentOperate {

	public class QuestContentHolder {
		public TextView completeContentTxt;
		public TextView briefContentTxt;
		public ImageView questMarkIgv;
		public TextView viewAllTxt;
		public ImageView picIgv;
	}

	public QuestContentHolder getQuestContentHolder(View view) {
		QuestContentHolder questContentHolder = new QuestContentHolder();

		questContentHolder.completeContentTxt = (TextView) view
				.findViewById(R.id.completeContentTxt);
		questContentHolder.briefContentTxt = (TextView) view
				.findViewById(R.id.briefContentTxt);
		questContentHolder.questMarkIgv = (ImageView) view
				.findViewById(R.id.questMarkIgv);
		questContentHolder.viewAllTxt = (TextView) view
				.findViewById(R.id.viewAllTxt);
		questContentHolder.picIgv = (ImageView) view.findViewById(R.id.picIgv);

		return questContentHolder;
	}

	public void setQuestContentHolder(QuestContentHolder questContentHolder,
			final QuestInfo questInfo, int questType, final int position,
			final QuestOperateClickListener clickListener) {

		// Share items get plain text and no mark icon; every other item type gets the icon and a
		// five-space indent on both text views.
		if (questInfo.getQuestType() == QuestInfo.QUEST_TYPE_SHARE
				|| questInfo.getQuestType() == QuestInfo.QUEST_TYPE_MY_SHARE) {
			questContentHolder.questMarkIgv.setVisibility(View.GONE);

			questContentHolder.completeContentTxt.setText(questInfo
					.getContent());
			questContentHolder.briefContentTxt.setText(questInfo.getContent());
		} else {
			questContentHolder.questMarkIgv.setVisibility(View.VISIBLE);

			questContentHolder.completeContentTxt.setText("     "
					+ questInfo.getContent());
			questContentHolder.briefContentTxt.setText("     "
					+ questInfo.getContent());

		}

		// The questType argument describes the screen, not the item: on either detail screen the
		// full text is always shown and the toggle hidden, whatever isMore says.
		if (questType == QuestInfo.QUEST_TYPE_SHARE_DETAIL
				|| questType == QuestInfo.QUEST_TYPE_QUEST_DETAIL) {
			questContentHolder.completeContentTxt.setVisibility(View.VISIBLE);
			questContentHolder.briefContentTxt.setVisibility(View.GONE);
			questContentHolder.viewAllTxt.setVisibility(View.GONE);
		} else {
			// In lists, isMore decides whether the toggle appears at all. When it does, isComplete
			// picks the expanded look (full text, collapse label) or the collapsed look (brief
			// text, view-details label).
			if (questInfo.isMore()) {
				questContentHolder.viewAllTxt.setVisibility(View.VISIBLE);
				if (questInfo.isComplete()) {
					questContentHolder.completeContentTxt
							.setVisibility(View.VISIBLE);
					questContentHolder.briefContentTxt
							.setVisibility(View.GONE);
					questContentHolder.viewAllTxt.setText("收起详情");
				} else {
					questContentHolder.completeContentTxt
							.setVisibility(View.GONE);
					questContentHolder.briefContentTxt
							.setVisibility(View.VISIBLE);
					questContentHolder.viewAllTxt.setText("查看详情");
				}

			} else {
				questContentHolder.completeContentTxt
						.setVisibility(View.VISIBLE);
				questContentHolder.briefContentTxt.setVisibility(View.GONE);
				questContentHolder.viewAllTxt.setVisibility(View.GONE);
			}
		}

		// The listener receives only the row position. This method keeps no state, so the toggle's
		// look changes only when the row is bound again with new flags.
		questContentHolder.viewAllTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.viewAllClick(position);
				}
			}
		});

		final int picCount = questInfo.getPicCount();
		// Visibility and the listener are reset in both branches, so a recycled row never shows or
		// opens the previous item's pictures.
		if (picCount > 0) {
			questContentHolder.picIgv.setVisibility(View.VISIBLE);
			questContentHolder.picIgv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						List<String> picList = new ArrayList<String>();

						for (int i = 0; i < picCount; i++) {
							String picCode = questInfo.getPicByPosition(i);
							picList.add(picCode);
						}
						clickListener.picClick(picList, 0);
					}
				}
			});

			ImageLoader.getInstance().displayImage(
					UserInfo.getSmallPicUrlByCode(questInfo.getPicByPosition(0)),
					questContentHolder.picIgv, BxbwApplication.picLoaderImageOption);
		} else {
			questContentHolder.picIgv.setVisibility(View.GONE);
			questContentHolder.picIgv.setOnClickListener(null);
		}

	}
}
