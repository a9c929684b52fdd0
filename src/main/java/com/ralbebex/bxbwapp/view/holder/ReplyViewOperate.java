/*
 * Binds one reply row. getReplyViewHolder looks up the row's views once, and setReplyViewHolder
 * fills them from a ReplyInfo and sends each tap to the QuestOperateClickListener with the reply
 * and its list position. Avatar, nickname, time, content and up to three thumbnails are always
 * set. The quoted reply, praise and adoption views depend on the reply and on questDetailType.
 */
package com.ralbebex.bxbwapp.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.adapter.QuestOperateClickListener;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up and binds one reply row of the question or share detail list.
 */
public class ReplyViewOperate {

	/**
	 * Plain view references. adoptionIgv is a TextView that carries both the state text and a
	 * selected look.
	 */
	public class ReplyViewHolder {
		public ImageView iconIgv;
		public TextView nicknameTxt;
		public TextView timeTxt;
		public TextView adoptionIgv;
		public TextView contentTxt;
		public ImageView[] picIgvs;
		public LinearLayout toReplyLayout;
		public TextView replyTxt;
		public LinearLayout praiseLayout;
		public ImageView praiseIgv;
		public TextView praiseTxt;
		public LinearLayout replyLayout;
	}

	/**
	 * Only finds views and binds nothing, so the argument must be the inflated reply row layout; a
	 * caller keeps the holder and reuses it on later binds.
	 */
	public ReplyViewHolder getReplyViewHolder(View view) {
		ReplyViewHolder replyViewHolder = new ReplyViewHolder();

		replyViewHolder.iconIgv = (ImageView) view.findViewById(R.id.iconIgv);
		replyViewHolder.nicknameTxt = (TextView) view
				.findViewById(R.id.nicknameTxt);
		replyViewHolder.timeTxt = (TextView) view.findViewById(R.id.timeTxt);
		replyViewHolder.adoptionIgv = (TextView) view
				.findViewById(R.id.adoptionIgv);
		replyViewHolder.contentTxt = (TextView) view
				.findViewById(R.id.contentTxt);
		// Order matters: index i of this array shows picture i of the reply.
		replyViewHolder.picIgvs = new ImageView[] {
				(ImageView) view.findViewById(R.id.onePicIgv),
				(ImageView) view.findViewById(R.id.twoPicIgv),
				(ImageView) view.findViewById(R.id.threePicIgv) };
		replyViewHolder.toReplyLayout = (LinearLayout) view
				.findViewById(R.id.toReplyLayout);
		replyViewHolder.replyTxt = (TextView) view.findViewById(R.id.replyTxt);
		replyViewHolder.praiseLayout = (LinearLayout) view
				.findViewById(R.id.praiseLayout);
		replyViewHolder.praiseIgv = (ImageView) view
				.findViewById(R.id.praiseIgv);
		replyViewHolder.praiseTxt = (TextView) view
				.findViewById(R.id.praiseTxt);
		replyViewHolder.replyLayout = (LinearLayout) view
				.findViewById(R.id.replyLayout);
		return replyViewHolder;
	}

	/**
	 * Every view state and listener is set on each bind, so a recycled row keeps nothing of the
	 * reply it showed before. Praise and adoption belong to answers only (questDetailType 6).
	 */
	public void setReplyViewHolder(Context context,
			ReplyViewHolder replyViewHolder, final ReplyInfo replyInfo,
			final QuestOperateClickListener clickListener, boolean isResolved,
			final int position, int questDetailType) {

		// Icon loading is left to UserInfo, which receives both a local path and a URL.
		UserInfo.setUserIconByIconPathAndIconUrl(context,
				replyViewHolder.iconIgv, replyInfo.getIconPath(),
				replyInfo.getIconUrl());
		// One listener serves both the avatar and the nickname, so either one reports the replying
		// user's id.
		View.OnClickListener iconListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.iconClick(replyInfo.getReplyUserId());
				}
			}
		};
		replyViewHolder.iconIgv.setOnClickListener(iconListener);
		replyViewHolder.nicknameTxt.setText(replyInfo.getNickname());
		replyViewHolder.nicknameTxt.setOnClickListener(iconListener);
		replyViewHolder.timeTxt.setText(replyInfo.getTime());
		replyViewHolder.contentTxt.setText(replyInfo.getContent());

		// Up to three thumbnails; tapping one opens the pager on that picture.
		final int picCount = replyInfo.getPicCount();
		for (int i = 0; i < replyViewHolder.picIgvs.length; i++) {
			ImageView picIgv = replyViewHolder.picIgvs[i];
			// Slots past the reply's picture count are hidden. A count above three still shows
			// only three thumbnails, but a tap builds the list from all of them: with 5 pictures,
			// tapping the second passes 5 codes and index 1.
			if (i < picCount) {
				final int index = i;
				picIgv.setVisibility(View.VISIBLE);
				picIgv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							// The list is built when the tap happens, from replyInfo as it is at
							// that moment.
							List<String> picList = new ArrayList<String>();
							for (int j = 0; j < picCount; j++) {
								picList.add(replyInfo.getPicByPosition(j));
							}
							clickListener.picClick(picList, index);
						}
					}
				});
				// The thumbnail is loaded through the image loader from the small-picture URL made
				// from the picture code.
				ImageLoader.getInstance().displayImage(
						UserInfo.getSmallPicUrlByCode(replyInfo.getPicByPosition(i)),
						picIgv, BxbwApplication.picLoaderImageOption);
			} else {
				picIgv.setVisibility(View.GONE);
				// Clearing the listener keeps a recycled, hidden slot from opening the previous
				// reply's pictures.
				picIgv.setOnClickListener(null);
			}
		}

		if (replyInfo.isTwoReplies()) {
			replyViewHolder.toReplyLayout.setVisibility(View.VISIBLE);
			// Shows the quoted reply as the nickname, a full-width colon, then the quoted content.
			replyViewHolder.replyTxt.setText(replyInfo.getToReplyNickanme()
					+ "：" + replyInfo.getToReplyContent());
		} else {
			replyViewHolder.toReplyLayout.setVisibility(View.GONE);
		}

		if (questDetailType == QuestInfo.QUEST_TYPE_QUEST_DETAIL) {
			replyViewHolder.praiseLayout.setVisibility(View.VISIBLE);
			replyViewHolder.praiseIgv.setSelected(replyInfo.isPraise());
			// Appending an empty string makes setText take text; an int alone would be read as a
			// resource id.
			replyViewHolder.praiseTxt.setText(replyInfo.getPraiseCount() + "");
			replyViewHolder.praiseLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (clickListener != null) {
								// position is the row's index at bind time, passed back so the
								// caller can update that row.
								clickListener.praiseClick(replyInfo, position);
							}
						}
					});
		} else {
			replyViewHolder.praiseLayout.setVisibility(View.GONE);
			replyViewHolder.praiseLayout.setOnClickListener(null);
		}

		// Adopted answers show the selected mark. The adopt button is offered only to the
		// question's author, on an unresolved question, for another user's answer.
		replyViewHolder.adoptionIgv.setOnClickListener(null);
		// Checked in order: outside the answer detail the view is hidden, an adopted reply shows
		// the mark, and otherwise the button needs every condition below.
		if (questDetailType != QuestInfo.QUEST_TYPE_QUEST_DETAIL) {
			replyViewHolder.adoptionIgv.setVisibility(View.GONE);
		} else if (replyInfo.isAdoption()) {
			replyViewHolder.adoptionIgv.setVisibility(View.VISIBLE);
			replyViewHolder.adoptionIgv.setSelected(true);
			replyViewHolder.adoptionIgv.setText("已采纳");
		} else if (!isResolved && replyInfo.isSelfQuest()
				&& replyInfo.isShowAdoption()
				&& replyInfo.getReplyUserId() != BxbwApplication.userInfo
						.getUserId()) {
			replyViewHolder.adoptionIgv.setVisibility(View.VISIBLE);
			replyViewHolder.adoptionIgv.setSelected(false);
			// The unselected look tells the button apart from the adopted mark.
			replyViewHolder.adoptionIgv.setText("采纳");
			replyViewHolder.adoptionIgv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (clickListener != null) {
								clickListener.adoptionClick(replyInfo, position);
							}
						}
					});
		} else {
			// Any failed condition hides the view.
			replyViewHolder.adoptionIgv.setVisibility(View.GONE);
		}

		// Set again on every bind with the current reply and position; a tap anywhere on the row
		// asks to reply to this reply.
		replyViewHolder.replyLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.replyClick(replyInfo, position);
						}
					}
				});
	}

}
