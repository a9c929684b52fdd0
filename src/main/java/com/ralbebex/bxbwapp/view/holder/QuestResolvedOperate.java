/*
 * Binds the resolved-answer block shown with a question. getQuestResolvedHolder finds its seven
 * views once, and setQuestResolvedHolder fills them from the resolved fields of a QuestInfo. The
 * avatar is set through UserInfo from a path and a URL, and tapping the avatar or nickname passes
 * the resolving user's id to the listener. The picture view shows the first picture's thumbnail,
 * and a tap passes every picture code.
 */
package com.ralbebex.bxbwapp.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.adapter.QuestOperateClickListener;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuestResolvedOperate {

	public class QuestResolvedHolder {
		public ImageView resolvedIconIgv;
		public TextView resolvedNicknameTxt;
		public TextView resolvedTimeTxt;
		public ImageView adoptionIgv;
		public RelativeLayout resolvedContentLayout;
		public ImageView resolvedPicIgv;
		public TextView resolvedContentTxt;
	}

	public QuestResolvedHolder getQuestResolvedHolder(View view) {
		QuestResolvedHolder questResolvedHolder = new QuestResolvedHolder();

		questResolvedHolder.resolvedIconIgv = (ImageView) view
				.findViewById(R.id.resolvedIconIgv);
		questResolvedHolder.resolvedNicknameTxt = (TextView) view
				.findViewById(R.id.resolvedNicknameTxt);
		questResolvedHolder.resolvedTimeTxt = (TextView) view
				.findViewById(R.id.resolvedTimeTxt);
		questResolvedHolder.adoptionIgv = (ImageView) view
				.findViewById(R.id.adoptionIgv);
		questResolvedHolder.resolvedContentLayout = (RelativeLayout) view
				.findViewById(R.id.resolvedContentLayout);
		questResolvedHolder.resolvedPicIgv = (ImageView) view
				.findViewById(R.id.resolvedPicIgv);
		questResolvedHolder.resolvedContentTxt = (TextView) view
				.findViewById(R.id.resolvedContentTxt);
		return questResolvedHolder;
	}

	public void setQuestResolvedHolder(QuestResolvedHolder questResolvedHolder,
			Context context, final QuestInfo questInfo,
			final QuestOperateClickListener clickListener) {

		// The Context argument is used only for this avatar call, which receives both the path and
		// the URL of the resolving user's icon.
		UserInfo.setUserIconByIconPathAndIconUrl(context,
				questResolvedHolder.resolvedIconIgv,
				questInfo.getResolvedIconPath(),
				questInfo.getResolvedIconUrl());

		// Avatar and nickname get separate but identical listeners, so either tap reports the same
		// user id. Each checks the listener for null at tap time, so a null listener makes the tap
		// do nothing.
		questResolvedHolder.resolvedIconIgv
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.iconClick(questInfo
									.getResolvedUserId());
						}
					}
				});
		questResolvedHolder.resolvedNicknameTxt.setText(questInfo
				.getResolvedNickname());
		questResolvedHolder.resolvedNicknameTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.iconClick(questInfo
							.getResolvedUserId());
				}
			}
		});
		questResolvedHolder.resolvedTimeTxt.setText(questInfo
				.getResolvedTime());

		// Five leading spaces indent the first line, as in the answer and content binders.
		questResolvedHolder.resolvedContentTxt.setText("     "
				+ questInfo.getResolvedContent());

		
		final int resolvedPicCount = questInfo.getResolvedPicCount();
		// With no pictures, the view is hidden and its listener removed, so a reused row does not
		// keep the previous item's handler. With three pictures, for example, the thumbnail is
		// picture 0, and a tap collects codes for positions 0, 1 and 2 and opens at index 0.
		if(resolvedPicCount > 0)
		{
			questResolvedHolder.resolvedPicIgv.setVisibility(View.VISIBLE);
			questResolvedHolder.resolvedPicIgv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						List<String> picList = new ArrayList<String>();
											
						for(int i = 0;i < resolvedPicCount;i++)
						{
							String picCode = questInfo.getResolvedPicByPosition(i);
							picList.add(picCode);
						}
						clickListener.picClick(picList, 0);
					}
				}
			});
			
			ImageLoader.getInstance().displayImage(UserInfo.getSmallPicUrlByCode(questInfo.getResolvedPicByPosition(0)) , questResolvedHolder.resolvedPicIgv, BxbwApplication.picLoaderImageOption);
			
		}
		else
		{
			questResolvedHolder.resolvedPicIgv.setVisibility(View.GONE);
			questResolvedHolder.resolvedPicIgv.setOnClickListener(null);
		}
	
	}
}
