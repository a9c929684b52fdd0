/*
 * Holds and fills the header of the current user's own question rows: event text, time, subject
 * name and reward. getQuestMyUserInfoHolder finds the four views once for reuse, and
 * setQuestMyUserInfoHolder writes the QuestInfo values into them on each bind.
 */
package com.ralbebex.bxbwapp.view.holder;

import android.view.View;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;

public class QuestMyUserInfoOperate {

	public class QuestMyUserInfoHolder {
		public TextView questEventTxt;
		public TextView timeTxt;
		public TextView subjectNameTxt;
		public TextView rewardTxt;
	}

	public QuestMyUserInfoHolder getQuestMyUserInfoHolder(View view) {
		QuestMyUserInfoHolder questMyUserInfoHolder = new QuestMyUserInfoHolder();

		questMyUserInfoHolder.questEventTxt = (TextView) view
				.findViewById(R.id.questEventTxt);
		questMyUserInfoHolder.timeTxt = (TextView) view
				.findViewById(R.id.timeTxt);
		questMyUserInfoHolder.subjectNameTxt = (TextView) view
				.findViewById(R.id.subjectNameTxt);
		questMyUserInfoHolder.rewardTxt = (TextView) view
				.findViewById(R.id.rewardTxt);
		return questMyUserInfoHolder;
	}

	public void setQuestMyUserInfoHolder(
			QuestMyUserInfoHolder questMyUserInfoHolder, QuestInfo questInfo) {

		questMyUserInfoHolder.questEventTxt.setText(questInfo.getQuestEvent());
		questMyUserInfoHolder.timeTxt.setText(questInfo.getTime());
		questMyUserInfoHolder.subjectNameTxt.setText(questInfo.getSubjectName());

		// A reward of zero or less hides the field. A positive one, say 5, is shown as the text
		// "5" after concatenation with an empty string.
		if (questInfo.getReward() > 0) {
			questMyUserInfoHolder.rewardTxt.setVisibility(View.VISIBLE);
			questMyUserInfoHolder.rewardTxt.setText(questInfo.getReward() + "");
		} else {
			questMyUserInfoHolder.rewardTxt.setVisibility(View.GONE);
		}

	}

}
