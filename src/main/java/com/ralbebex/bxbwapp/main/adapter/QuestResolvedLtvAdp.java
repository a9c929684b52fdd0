/*
 * Shows each QuestInfo of the caller's list in one row layout with no header row. Each row is
 * built from four helper holders for user info, content, operate and resolved sections, plus a
 * divider and the resolved layout. getView inflates the row and caches an UnresolvedHolder in the
 * tag the first time, reuses the tag otherwise, and then binds everything in setUnresolvedHolder.
 * The resolved section is shown and bound only when isResolved was true at construction. The
 * divider is hidden on the first row.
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
import com.ralbebex.bxbwapp.view.holder.QuestOperate;
import com.ralbebex.bxbwapp.view.holder.QuestResolvedOperate;
import com.ralbebex.bxbwapp.view.holder.QuestUserInfoOperate;

import java.util.ArrayList;
import java.util.List;

public class QuestResolvedLtvAdp extends BaseAdapter
{

    private List<QuestInfo> mQuestList = new ArrayList<QuestInfo>();

    private Context mContext;

    private LayoutInflater mInflater;

    private int mQuestType;

    private boolean isDelete=false;

    /**
     * Fixed for the adapter's life; when false, resolvedOperate never binds any row.
     */
    private boolean isResolved=false;  // 默认时不需要显示已采纳讨论

    private QuestUserInfoOperate userInfoOperate;

    private QuestContentOperate contentOperate;

    private QuestOperate questOperate;

    private QuestResolvedOperate resolvedOperate;

    /**
     * Stays null until setQuestOperateClickListener is called and is passed to the helpers on each
     * bind.
     */
    private QuestOperateClickListener mClickListener;

    public QuestResolvedLtvAdp(Context context, List<QuestInfo> questInfos, int questType, boolean isDelete, boolean isResolved)
    {
        super();
        mContext = context;
        mQuestList = questInfos;
        mQuestType = questType;
        mInflater = LayoutInflater.from(context);
        this.isDelete=isDelete;
        this.isResolved=isResolved;

        // The four helpers are created once and shared by every row.
        userInfoOperate = new QuestUserInfoOperate();
        contentOperate = new QuestContentOperate();
        questOperate = new QuestOperate();
        resolvedOperate = new QuestResolvedOperate();
    }

    @Override
    public int getCount()
    {
        return mQuestList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mQuestList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        UnresolvedHolder holder = null;

        if (convertView == null)
        {
            // There is only one layout, so getViewTypeCount is not overridden and every recycled
            // view carries an UnresolvedHolder.
            convertView = mInflater.inflate(R.layout.ltv_i_quest_resolved, null);
            holder = getUnresolvedHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (UnresolvedHolder)convertView.getTag();
        }

        setUnresolvedHolder(mContext, holder, mQuestList.get(position), mClickListener, mQuestType, position, isDelete);

        return convertView;
    }

    private UnresolvedHolder getUnresolvedHolder(View view)
    {
        UnresolvedHolder holder = new UnresolvedHolder();
        holder.dividerIgv = (ImageView)view.findViewById(R.id.dividerIgv);
        // The resolved section's container is looked up by the id questResolvedLayout so it can be
        // hidden as a whole.
        holder.resolvedLayout=(RelativeLayout)view.findViewById(R.id.questResolvedLayout);
        holder.userInfoHolder = userInfoOperate.getQuestUserInfoHolder(view);
        holder.contentHolder = contentOperate.getQuestContentHolder(view);
        holder.operateHolder = questOperate.getQuestOperateHolder(view);
        holder.resolvedHolder = resolvedOperate.getQuestResolvedHolder(view);
        return holder;
    }

    private void setUnresolvedHolder(Context context, UnresolvedHolder holder, QuestInfo questInfo,
            QuestOperateClickListener clickListener, int questType, final int position, boolean isDelete)
    {
        // Position 0 hides the divider and position 1 or later shows it; both branches set it
        // because rows are recycled.
        if (position == 0)
        {
            holder.dividerIgv.setVisibility(View.GONE);
        }
        else
        {
            holder.dividerIgv.setVisibility(View.VISIBLE);
        }
        userInfoOperate.setQuestUserInfoHolder(holder.userInfoHolder, context, questInfo, clickListener);
        // The content section gets the row position, so content clicks can report which question
        // was used.
        contentOperate.setQuestContentHolder(holder.contentHolder, questInfo, questType, position, clickListener);
        questOperate.setQuestOperateHolder(holder.operateHolder, questInfo, questType);
        // When the section is hidden, its holder is left unbound, so it may still hold an earlier
        // question's data, unseen.
        if(isResolved)
        {
            holder.resolvedLayout.setVisibility(View.VISIBLE);
            resolvedOperate.setQuestResolvedHolder(holder.resolvedHolder, context, questInfo, clickListener);
        }else
        {
            holder.resolvedLayout.setVisibility(View.GONE);
        }

    }

    public void setQuestOperateClickListener(QuestOperateClickListener clickListener)
    {
        mClickListener = clickListener;
    }

    /**
     * Holds every view group of one question row so recycled rows skip all findViewById lookups.
     */
    private class UnresolvedHolder
    {
        ImageView dividerIgv;

        RelativeLayout resolvedLayout;

        QuestUserInfoOperate.QuestUserInfoHolder userInfoHolder;

        QuestContentOperate.QuestContentHolder contentHolder;

        QuestOperate.QuestOperateHolder operateHolder;

        QuestResolvedOperate.QuestResolvedHolder resolvedHolder;

    }

}
