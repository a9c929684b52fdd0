/*
 * Shows the user's answered questions, each row made of sections filled by four helper objects. On
 * first inflation, getUnresolvedHolder asks each helper for its sub-holder built from the same row
 * view and stores the result as the view's tag. On every bind, setUnresolvedHolder sets the
 * divider and then passes the quest, question type, position and current click listener to each
 * helper in turn. The helpers are created once in the constructor and shared by all rows.
 */
package com.ralbebex.bxbwapp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.view.holder.QuestAnswerOperate;
import com.ralbebex.bxbwapp.view.holder.QuestContentOperate;
import com.ralbebex.bxbwapp.view.holder.QuestOperate;
import com.ralbebex.bxbwapp.view.holder.QuestUserInfoOperate;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerLtvAdp extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<QuestInfo> mQuestList = new ArrayList<QuestInfo>();
	/**
	 * Passed to the content and operate helpers on every bind.
	 */
	private int mQuestType;
	private boolean isDelete = false;
	private QuestOperateClickListener mClickListener;

	/**
	 * Each helper first builds a sub-holder from a row view and later binds a quest into it; the
	 * four helpers are shared by all rows.
	 */
	private QuestUserInfoOperate userInfoOperate;// 用户信息显示操作
	private QuestContentOperate contentOperate;// 内容显示操作
	private QuestAnswerOperate answerOperate;// 回答显示操作
	private QuestOperate questOperate;// 操作按钮

	public MyAnswerLtvAdp(Context context, List<QuestInfo> quests,
			int questType, boolean isDelete) {
		this.mContext = context;
		this.mQuestList = quests;
		this.mQuestType = questType;
		this.mInflater = LayoutInflater.from(context);
		this.isDelete = isDelete;
		userInfoOperate = new QuestUserInfoOperate();
		contentOperate = new QuestContentOperate();
		questOperate = new QuestOperate();
		answerOperate = new QuestAnswerOperate();
	}

	@Override
	public int getCount() {
		return mQuestList.size();
	}

	@Override
	public Object getItem(int position) {
		return mQuestList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnresolvedHolder holder;
		// Without a recycled row, the layout is inflated and the composite holder is built once
		// and stored as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ltv_i_my_answer, null);
			holder = getUnresolvedHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UnresolvedHolder) convertView.getTag();
		}
		setUnresolvedHolder(mContext, holder, mQuestList.get(position),
				mClickListener, mQuestType, position, isDelete);
		return convertView;
	}

	private class UnresolvedHolder {
		// 分割线
		ImageView dividerIgv;
		// 问题状态显示面板
		RelativeLayout resolvedLayout;
		QuestUserInfoOperate.QuestUserInfoHolder userInfoHolder;
		QuestContentOperate.QuestContentHolder contentHolder;
		QuestAnswerOperate.QuestAnswerHolder answerHolder;
		QuestOperate.QuestOperateHolder operateHolder;
	}

	/**
	 * All sub-holders are looked up in the same inflated row, so ltv_i_my_answer must contain the
	 * views each helper searches for.
	 */
	private UnresolvedHolder getUnresolvedHolder(View v) {
		UnresolvedHolder unresolvedHolder = new UnresolvedHolder();
		unresolvedHolder.dividerIgv = (ImageView) v
				.findViewById(R.id.dividerIgv);
		unresolvedHolder.resolvedLayout = (RelativeLayout) v
				.findViewById(R.id.questResolvedLayout);

		unresolvedHolder.userInfoHolder = userInfoOperate
				.getQuestUserInfoHolder(v);
		unresolvedHolder.contentHolder = contentOperate
				.getQuestContentHolder(v);
		unresolvedHolder.operateHolder = questOperate
				.getQuestOperateHolder(v);

		unresolvedHolder.answerHolder = answerOperate
				.getQuestAnswerHolder(v);
		return unresolvedHolder;
	}

	private void setUnresolvedHolder(Context mContext,
			UnresolvedHolder unresolvedHolder, QuestInfo quest,
			QuestOperateClickListener clickListener, int questType,
			int position, boolean isDelete) {
		// The first row has no divider above it, so the list does not begin with a separator line.
		if (position == 0) {
			unresolvedHolder.dividerIgv.setVisibility(View.GONE);
		} else {
			unresolvedHolder.dividerIgv.setVisibility(View.VISIBLE);
		}
		// The user info, content and answer helpers receive the listener, while the operate helper
		// receives only the quest and type.
		userInfoOperate.setQuestUserInfoHolder(
				unresolvedHolder.userInfoHolder, mContext, quest,
				clickListener);
		contentOperate.setQuestContentHolder(unresolvedHolder.contentHolder,
				quest, questType, position, clickListener);
		questOperate.setQuestOperateHolder(unresolvedHolder.operateHolder,
				quest, questType);
		answerOperate.setQuestAnswerHolder(unresolvedHolder.answerHolder,
				quest, clickListener);

	}

	/**
	 * The listener is read in getView and handed to the helpers at each bind, so rows bound before
	 * this call were bound with the earlier value.
	 */
	public void setQuestOperateClickListener(
			QuestOperateClickListener questOperateClickListener) {
		this.mClickListener = questOperateClickListener;
	}

}
