/*
 * Callback contract that QuestDetailLtvAdp and QuestResolvedLtvAdp hand to their row helpers, so
 * one implementer receives every button action on question and reply rows, with replyClick
 * overloaded for a question or a reply at a position.
 */
package com.ralbebex.bxbwapp.main.adapter;

import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyInfo;

import java.util.List;

public interface QuestOperateClickListener
{
    public void collectClick(QuestInfo info, int position);

    public void shareClick(QuestInfo info);

    public void replyClick(QuestInfo info);

    public void replyClick(ReplyInfo info,int position);

    public void deleteClick(QuestInfo info, int position);

    public void adoptionClick(ReplyInfo info, int position);

    public void iconClick(int position);

    public void picClick(List<String> picList, int index);

    public void praiseClick(ReplyInfo replyInfo, int position);

    public void viewAllClick(int position);

}
