/*
 * Shows the user's own questions, with each row filled by shared helper objects for user info,
 * content, action buttons and a resolved panel. getView inflates ltv_i_my_quest or reuses a
 * recycled row, and its tag holds a composite holder of the helpers' sub-holders. On each bind,
 * setUnresolvedHolder sets the divider and fills the user info, content and action sections. It
 * shows and fills the resolved panel only for resolved questions. The click listener is read at
 * bind time and passed to the content and resolved helpers.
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
import com.ralbebex.bxbwapp.view.holder.QuestContentOperate;
import com.ralbebex.bxbwapp.view.holder.QuestMyUserInfoOperate;
import com.ralbebex.bxbwapp.view.holder.QuestOperate;
import com.ralbebex.bxbwapp.view.holder.QuestResolvedOperate;

import java.util.ArrayList;
import java.util.List;

public class MyQuestLtvAdp extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<QuestInfo> mQuestList = new ArrayList<QuestInfo>();
	private int mQuestType;
	private boolean isDelete = false;
	private QuestOperateClickListener mClickListener;

	/**
	 * Created once and shared by every row; each helper builds sub-holders from a row view and
	 * binds quests into them.
	 */
	private QuestMyUserInfoOperate userInfoOperate;// 用户信息显示操作
	private QuestContentOperate contentOperate;// 内容显示操作
	private QuestOperate questOperate;// 操作按钮
	private QuestResolvedOperate resolvedOperate;// 解决问题显示

	public MyQuestLtvAdp(Context context, List<QuestInfo> quests,
			int questType, boolean isDelete) {
		this.mContext = context;
		this.mQuestList = quests;
		this.mQuestType = questType;
		this.mInflater = LayoutInflater.from(context);
		this.isDelete = isDelete;
		userInfoOperate = new QuestMyUserInfoOperate();
		contentOperate = new QuestContentOperate();
		questOperate = new QuestOperate();
		resolvedOperate = new QuestResolvedOperate();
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
		// When no recycled view exists, the row is inflated and its composite holder is attached
		// as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ltv_i_my_quest, null);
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
		QuestMyUserInfoOperate.QuestMyUserInfoHolder userInfoHolder;
		QuestContentOperate.QuestContentHolder contentHolder;
		QuestOperate.QuestOperateHolder operateHolder;
		QuestResolvedOperate.QuestResolvedHolder resolvedHolder;
	}

	/**
	 * Every sub-holder comes from the same row view, so the layout must hold the views each helper
	 * looks up.
	 */
	private UnresolvedHolder getUnresolvedHolder(View v) {
		UnresolvedHolder unresolvedHolder = new UnresolvedHolder();
		unresolvedHolder.dividerIgv = (ImageView) v
				.findViewById(R.id.dividerIgv);
		unresolvedHolder.resolvedLayout = (RelativeLayout) v
				.findViewById(R.id.questResolvedLayout);

		unresolvedHolder.userInfoHolder = userInfoOperate
				.getQuestMyUserInfoHolder(v);
		unresolvedHolder.contentHolder = contentOperate
				.getQuestContentHolder(v);
		unresolvedHolder.operateHolder = questOperate
				.getQuestOperateHolder(v);

		unresolvedHolder.resolvedHolder = resolvedOperate
				.getQuestResolvedHolder(v);
		return unresolvedHolder;
	}

	private void setUnresolvedHolder(Context mContext,
			UnresolvedHolder unresolvedHolder, QuestInfo quest,
			QuestOperateClickListener clickListener, int questType,
			int position, boolean isDelete) {
		// The divider above the first row is hidden so the list starts without a separator.
		if (position == 0) {
			unresolvedHolder.dividerIgv.setVisibility(View.GONE);
		} else {
			unresolvedHolder.dividerIgv.setVisibility(View.VISIBLE);
		}
		// This helper receives only the holder and quest, with no context or listener.
		userInfoOperate.setQuestMyUserInfoHolder(
				unresolvedHolder.userInfoHolder, quest);
		contentOperate.setQuestContentHolder(unresolvedHolder.contentHolder,
				quest, questType, position, clickListener);
		questOperate.setQuestOperateHolder(unresolvedHolder.operateHolder,
				quest, questType);
		// The resolved panel is made visible and filled only for resolved questions. Otherwise it
		// is hidden and its sub-holder is not rebound, so stale content from a recycled row stays
		// out of sight.
		if (quest.isResolved()) {
			unresolvedHolder.resolvedLayout.setVisibility(View.VISIBLE);
			resolvedOperate.setQuestResolvedHolder(
					unresolvedHolder.resolvedHolder, mContext, quest,
					clickListener);
		} else {
			unresolvedHolder.resolvedLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Rows bound before this call received the previous listener value, because it is passed to
	 * the helpers during each bind.
	 */
	public void setQuestOperateClickListener(
			QuestOperateClickListener questOperateClickListener) {
		this.mClickListener = questOperateClickListener;
	}

}
