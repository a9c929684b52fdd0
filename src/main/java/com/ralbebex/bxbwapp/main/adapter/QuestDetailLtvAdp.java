/*
 * Every list entry is a HashMap whose "data" key holds a QuestInfo at index 0 and a ReplyInfo at
 * every later index, and getView casts the value by position, so an entry of the wrong type throws
 * ClassCastException. The question row is bound by three helper objects, and reply rows by a
 * fourth. All four are created once in the constructor and shared by every row. Reply rows also
 * read the question at index 0 to pass on its resolved state. The click listener is passed to the
 * helpers on each bind, so rows bound before setQuestOperateClickListener is called get null.
 */
package com.ralbebex.bxbwapp.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyInfo;
import com.ralbebex.bxbwapp.view.holder.QuestContentOperate;
import com.ralbebex.bxbwapp.view.holder.QuestNoReplyOperate;
import com.ralbebex.bxbwapp.view.holder.QuestUserInfoOperate;
import com.ralbebex.bxbwapp.view.holder.ReplyViewOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问题详情ListView的Adapter：第0项显示问题本身（用户信息、内容、无回复提示），其余各项显示回复内容。
 */
public class QuestDetailLtvAdp extends BaseAdapter
{
    private List<HashMap<String, Object>> mQuestList = new ArrayList<HashMap<String, Object>>();

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Passed to setQuestDetailHolder as its questType argument when the question row is bound.
     */
    private int mQuestType;

    /**
     * Passed to the content, no-reply and reply helpers on every bind.
     */
    private int mQuestDetailType;

    private QuestUserInfoOperate userInfoOperate;

    private QuestContentOperate contentOperate;

    private QuestNoReplyOperate noReplyOperate;

    private ReplyViewOperate replyViewOperate;

    private final int LAYOUT_0 = 0;

    private final int LAYOUT_1 = 1;

    private QuestOperateClickListener mClickListener;

    public QuestDetailLtvAdp(Context context, List<HashMap<String, Object>> questInfos, int questType,
            int questDetailType)
    {
        super();
        mContext = context;
        mQuestList = questInfos;
        mQuestType = questType;
        mQuestDetailType = questDetailType;
        mInflater = LayoutInflater.from(context);

        // One instance of each helper serves every row; each helper builds holders for inflated
        // views and then fills them in.
        userInfoOperate = new QuestUserInfoOperate();
        contentOperate = new QuestContentOperate();
        noReplyOperate = new QuestNoReplyOperate();
        replyViewOperate = new ReplyViewOperate();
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
        QuestDetailHolder detailHolder = null;
        ReplyViewOperate.ReplyViewHolder replyHolder = null;
        if (convertView == null)
        {
            // Position 0 inflates the question layout and every other position inflates the reply
            // layout, matching getViewTypeCount's two types.
            switch (getItemViewType(position))
            {
                case LAYOUT_0:
                    convertView = mInflater.inflate(R.layout.ltv_i_quest_detail, null);
                    detailHolder = getQuestDetailHolder(convertView);
                    convertView.setTag(detailHolder);
                    break;
                case LAYOUT_1:
                    convertView = mInflater.inflate(R.layout.ltv_i_quest_detail_reply, null);
                    replyHolder = replyViewOperate.getReplyViewHolder(convertView);
                    convertView.setTag(replyHolder);
                    break;
                default:
                    break;
            }

        }
        else
        {
            // Per-type recycling guarantees that the tag holds the holder type that matches this
            // position.
            switch (getItemViewType(position))
            {
                case LAYOUT_0:
                    detailHolder = (QuestDetailHolder)convertView.getTag();
                    break;
                case LAYOUT_1:
                    replyHolder = (ReplyViewOperate.ReplyViewHolder)convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (getItemViewType(position))
        {
            case LAYOUT_0:
                // The header assumes that map 0 holds a QuestInfo under "data".
                QuestInfo questInfo = (QuestInfo)mQuestList.get(position).get("data");
                setQuestDetailHolder(detailHolder, mContext, questInfo, mQuestType, position, mClickListener);
                break;
            case LAYOUT_1:
                // 取第0项的问题信息，将该问题是否已解决传入setReplyViewHolder中
                QuestInfo isSaveQuestInfo = (QuestInfo)mQuestList.get(0).get("data");
                // For example, position 3 binds the ReplyInfo from map 3 together with the
                // resolved flag of the QuestInfo in map 0.
                HashMap<String, Object> replyMap = mQuestList.get(position);
                ReplyInfo replyInfo = (ReplyInfo)replyMap.get("data");
                replyViewOperate.setReplyViewHolder(mContext, replyHolder, replyInfo, mClickListener,
                        isSaveQuestInfo.isResolved(), position, mQuestDetailType);
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is the question row and any later position is a reply row.
        return position == 0 ? LAYOUT_0 : LAYOUT_1;
    }

    /**
     * All three helpers search the same inflated view, so the question layout must contain the
     * views each helper looks for.
     */
    public QuestDetailHolder getQuestDetailHolder(View view)
    {
        QuestDetailHolder holder = new QuestDetailHolder();
        holder.userInfoHolder = userInfoOperate.getQuestUserInfoHolder(view);
        holder.contentHolder = contentOperate.getQuestContentHolder(view);
        holder.noReplyHolder = noReplyOperate.getQuestDetailNoReplyHolder(view);
        return holder;
    }

    /**
     * Binds the user info, content and no-reply sections of the question row in turn; the content
     * and no-reply sections get the adapter's mQuestDetailType.
     */
    public void setQuestDetailHolder(QuestDetailHolder holder, Context context, QuestInfo questInfo,
            int questType, final int position, QuestOperateClickListener clickListener)
    {

        userInfoOperate.setQuestUserInfoHolder(holder.userInfoHolder, context, questInfo, clickListener);
        contentOperate.setQuestContentHolder(holder.contentHolder, questInfo, mQuestDetailType, position, clickListener);
        noReplyOperate.setQuestDetailNoReplyHolder(holder.noReplyHolder, questInfo, mQuestDetailType);

    }

    public void setQuestOperateClickListener(QuestOperateClickListener clickListener)
    {
        this.mClickListener = clickListener;
    }

    /**
     * Groups the three helper holders that together make up the question row.
     */
    public class QuestDetailHolder
    {
        QuestUserInfoOperate.QuestUserInfoHolder userInfoHolder;

        QuestContentOperate.QuestContentHolder contentHolder;

        QuestNoReplyOperate.QuestDetailNoReplyHolder noReplyHolder;

    }

}
