package com.ralbebex.bxbwapp.main.entity;

/**
 * The three arrays are parallel, with 51 entries each, indexed by level item 0 to 50. The score
 * methods treat scores[i] as the points level i takes, and sums of entries as running totals.
 */
public class LevelInfo {

	/** 本地存储的等级ID */
	public String[] levelIds = { "LV0", "LV1", "LV2", "LV3", "LV4", "LV5",
			"LV6", "LV7", "LV8", "LV9", "LV10", "LV11", "LV12", "LV13", "LV14",
			"LV15", "LV16", "LV17", "LV18", "LV19", "LV20", "LV21", "LV22",
			"LV23", "LV24", "LV25", "LV26", "LV27", "LV28", "LV29", "LV30",
			"LV31", "LV32", "LV33", "LV34", "LV35", "LV36", "LV37", "LV38",
			"LV39", "LV40", "LV41", "LV42", "LV43", "LV44", "LV45", "LV46",
			"LV47", "LV48", "LV49", "LV50" };

	/** 本地存储的积分 */
	public int[] scores = { 150, 221, 562, 903, 1244, 1585, 1931, 2282, 2638,
			2999, 3365, 3736, 4112, 4493, 4879, 5270, 5666, 6067, 6473, 6884,
			7300, 7801, 8352, 8953, 9804, 10505, 11256, 12057, 12908, 13809,
			15010, 16511, 18312, 20613, 23414, 26715, 30516, 34817, 49618,
			54919, 60720, 67021, 73822, 81123, 88924, 97225, 105526, 114327,
			123628, 140000, 155001 };

	/** 本地存储的称号名称 */
	public String[] levelNames = { "钻天鼠", "钻天一鼠", "钻天二鼠", "钻天三鼠",
			"钻天四鼠", "钻天五鼠", "钻天六鼠", "钻天七鼠", "钻天八鼠", "钻天九鼠", "彻地鼠",
			"彻地一鼠", "彻地二鼠", "彻地三鼠", "彻地四鼠", "彻地五鼠", "彻地六鼠", "彻地七鼠",
			"彻地八鼠", "彻地九鼠", "穿山鼠", "穿山一鼠", "穿山二鼠", "穿山三鼠", "穿山四鼠",
			"穿山五鼠", "穿山六鼠", "穿山七鼠", "穿山八鼠", "穿山九鼠", "翻江鼠", "翻江一鼠",
			"翻江二鼠", "翻江三鼠", "翻江四鼠", "翻江五鼠", "翻江六鼠", "翻江七鼠", "翻江八鼠",
			"翻江九鼠", "锦毛鼠", "锦毛一鼠", "锦毛二鼠", "锦毛三鼠", "锦毛四鼠", "锦毛五鼠",
			"锦毛六鼠", "锦毛七鼠", "锦毛八鼠", "锦毛九鼠", "御猫" };

	/**
	 * 根据积分得到等级ID
	 */
	public String getLevelIdByScore(int score) {
		// Returned when no range below matches.
		String levelId = "LV0";
		for (int i = 0; i < scores.length; i++) {
			// Index 0 is "below scores[0]", indices 1 to 49 are "from scores[i-1] up to below
			// scores[i]", and the last index is "scores[i-1] or more". Example: 300 lies between
			// scores[1]=221 and scores[2]=562, so the result is "LV2"; 221 itself is also "LV2".
			if (i > 0 && i < scores.length - 1) {
				if (score < scores[i] && score >= scores[i - 1]) {
					levelId = levelIds[i];
				}
			} else if (i == 0) {
				if (score < scores[i]) {
					levelId = levelIds[i];
				}
			} else if (score >= scores[i - 1]) {
				levelId = levelIds[i];
			}
		}

		return levelId;
	}

	/**
	 * 根据LevelId得到Item
	 */
	public int getLevelItemByLevelId(String levelId) {
		// 100 marks an unknown levelId. The item-based methods clamp it to 50, or to 49 for the
		// next-level ones. A null levelId throws NullPointerException.
		int item = 100;
		for (int i = 0; i < levelIds.length; i++) {
			if (levelId.equals(levelIds[i])) {
				item = i;
				break;
			}
		}
		return item;
	}

	/**
	 * 根据当前等级Item得到当前等级ID
	 */
	public String getCurrentLevelIdByItem(int item) {
		if (item < 0)
			item = 0;
		if (item > 50)
			item = 50;
		return levelIds[item];
	}

	/**
	 * 根据当前等级Item得到下一等级ID
	 */
	public String getNextLevelIdByItem(int item) {
		if (item < 0)
			item = 0;
		// Clamped to 49 so that item + 1 stays within the 51 entries.
		if (item > 49)
			item = 49;
		return levelIds[item + 1];
	}

	/**
	 * 根据当前等级Item得到当前等级名称
	 */
	public String getCurrentLevelNameByItem(int item) {
		if (item < 0)
			item = 0;
		if (item > 50)
			item = 50;
		return levelNames[item];
	}

	/**
	 * 根据当前等级Item得到下一等级名称
	 */
	public String getNextLevelNameByItem(int item) {
		if (item < 0)
			item = 0;
		if (item > 49)
			item = 49;
		return levelNames[item + 1];
	}

	/**
	 * 根据当前积分得到当前等级内所获积分
	 */
	public int getCurrentLevelScoreByScore(int score) {
		int currentLevelScore = 0;
		int temScore = score;
		int item = 0;
		// Subtracts each level's points in turn and keeps the last non-negative remainder.
		// Example: 500 - 150 = 350, 350 - 221 = 129, and 129 - 562 < 0, so the result is 129. A
		// negative score returns 0. A score at or above the sum of all entries stops at the last
		// entry instead of running past the array.
		while (temScore >= 0 && item < scores.length) {
			currentLevelScore = temScore;
			temScore -= scores[item++];
		}

		return currentLevelScore;
	}

	/**
	 * 根据当前等级Item得到升级到下一等级所需积分
	 */
	public int getUpgraNextLevelScoreByItem(int item) {
		if (item < 0)
			item = 0;
		if (item > 50)
			item = 50;

		return scores[item];
	}

	/**
	 * 根据下一等级Item得到升级到下一等级所需积分总数
	 */
	public int getNextLevelAllScoreByItem(int item) {
		int allLevelScore = 0;

		if (item < 0)
			item = 0;
		if (item > 50)
			item = 50;

		// Sums scores[0] through scores[item]. Item 2 gives 150 + 221 + 562 = 933.
		for (int i = 0; i <= item; i++) {
			allLevelScore += scores[i];
		}

		return allLevelScore;
	}
}
