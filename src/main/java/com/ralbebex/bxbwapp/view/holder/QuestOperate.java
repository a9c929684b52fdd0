/*
 * Fills the reply bar under a question or share. The holder lookup finds the count text, icon and
 * action text, and the bind step writes the reply count with a suffix and an action label.
 */
package com.ralbebex.bxbwapp.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;

public class QuestOperate {

	public class QuestOperateHolder {
		public TextView replyCountTxt;
		public ImageView replyIgv;
		public TextView replyTxt;
	}

	public QuestOperateHolder getQuestOperateHolder(View view) {
		QuestOperateHolder questOperateHolder = new QuestOperateHolder();
		questOperateHolder.replyCountTxt = (TextView) view
				.findViewById(R.id.replyCountTxt);
		questOperateHolder.replyIgv = (ImageView) view
				.findViewById(R.id.replyIgv);
		questOperateHolder.replyTxt = (TextView) view
				.findViewById(R.id.replyTxt);
		return questOperateHolder;
	}

	public void setQuestOperateHolder(QuestOperateHolder questOperateHolder,
			QuestInfo questInfo, int questType) {
		
		// The item's own type, not the questType argument, decides the wording: share items count
		// comments and invite one, while others count answers. For example, 3 replies on a share
		// reads "3 个评论".
		if (questInfo.getQuestType() == QuestInfo.QUEST_TYPE_SHARE
				|| questInfo.getQuestType() == QuestInfo.QUEST_TYPE_MY_SHARE) {
			questOperateHolder.replyCountTxt.setText(questInfo.getReplyCount()
					+ " 个评论");
			questOperateHolder.replyTxt.setText("我来评论");
		} else {
			questOperateHolder.replyCountTxt.setText(questInfo.getReplyCount()
					+ " 个回答");
			questOperateHolder.replyTxt.setText("我来回答");
		}
	}

}
