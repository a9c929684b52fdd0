/*
 * Shows or hides the empty-replies prompt on a detail screen. The holder lookup finds the layout
 * and its text once, and the bind step picks a prompt from the detail type and the item's reply
 * count.
 */
package com.ralbebex.bxbwapp.view.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;

public class QuestNoReplyOperate {

	public class QuestDetailNoReplyHolder {
		public LinearLayout noAnswerLayout;
		public TextView noAnswerTxt;
	}

	public QuestDetailNoReplyHolder getQuestDetailNoReplyHolder(View view) {
		QuestDetailNoReplyHolder questDetailNoReplyHolder = new QuestDetailNoReplyHolder();

		questDetailNoReplyHolder.noAnswerLayout = (LinearLayout) view
				.findViewById(R.id.noAnswerLayout);
		questDetailNoReplyHolder.noAnswerTxt = (TextView) view
				.findViewById(R.id.noAnswerTxt);
		return questDetailNoReplyHolder;
	}

	public void setQuestDetailNoReplyHolder(
			QuestDetailNoReplyHolder questDetailNoReplyHolder,
			QuestInfo questInfo, int questDetailType) {

		// Only a question detail or a share detail with zero replies shows the prompt, each with
		// its own text. Any other type, or any reply count above zero, hides the whole layout and
		// leaves its text as it was.
		if (questDetailType == QuestInfo.QUEST_TYPE_QUEST_DETAIL
				&& questInfo.getReplyCount() == 0) {
			questDetailNoReplyHolder.noAnswerLayout.setVisibility(View.VISIBLE);
			questDetailNoReplyHolder.noAnswerTxt.setText("学霸，挑战下这道难题吧");
		} else if (questDetailType == QuestInfo.QUEST_TYPE_SHARE_DETAIL
				&& questInfo.getReplyCount() == 0) {
			questDetailNoReplyHolder.noAnswerLayout.setVisibility(View.VISIBLE);
			questDetailNoReplyHolder.noAnswerTxt.setText("赶紧来抢沙发吧");
		} else {
			questDetailNoReplyHolder.noAnswerLayout.setVisibility(View.GONE);
		}
	}
}
