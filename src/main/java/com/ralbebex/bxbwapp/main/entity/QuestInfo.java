/*
 * Holds one question or shared post as shown in a list or detail view: the author's profile
 * fields, the body text with up to three images, reply, praise and collect state, the current
 * user's own reply, and the accepted best answer. The body, reply and best-answer images live in
 * three separate lists. Each list grows through repeated calls to its set method, which appends
 * and keeps at most three entries, and is read back by index bounded by the matching count method.
 * String fields start as "" and lists start empty, so getters return non-null values unless a
 * setter is handed null.
 */
package com.ralbebex.bxbwapp.main.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题信息数据类
 */
public class QuestInfo implements Serializable {

	/**
	 * Fixed explicitly so the serialized form keeps the same version id when the class is
	 * recompiled; changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -656447559813883955L;
	// 已解决
	public static final int QUEST_TYPE_RESOLVED = 1;
	// 待解决
	public static final int QUEST_TYPE_UNRESOLVED = 0;
	// 读帖
	public static final int QUEST_TYPE_SHARE = 2;
	// 我的答疑（回帖）
	public static final int QUEST_TYPE_MY_ANSWER = 3;
	// 我的提问（发帖）
	public static final int QUEST_TYPE_MY_QUEST = 4;
	// 我的分享
	public static final int QUEST_TYPE_MY_SHARE = 5;
	// 问题详情
	public static final int QUEST_TYPE_QUEST_DETAIL = 6;
	// 分享详情
	public static final int QUEST_TYPE_SHARE_DETAIL = 7;

	/**
	 * Status codes are a separate numbering from the QUEST_TYPE_* codes: here 0 means all, 1
	 * unresolved and 2 resolved, while QUEST_TYPE_RESOLVED is 1 and QUEST_TYPE_UNRESOLVED is 0, so
	 * a status value cannot be used as a type value or the reverse.
	 */
	public static final int QUEST_STATUS_ALL = 0;
	public static final int QUEST_STATUS_UNRESOLVED = 1;
	public static final int QUEST_STATUS_RESOLVED = 2;

	/**
	 * Numeric ids default to 0; authorId has no initializer but, as an int field, also starts at
	 * 0.
	 */
	private int id = 0;
	private int authorId;
	/**
	 * Holds one of the QUEST_TYPE_* codes; the default 0 equals QUEST_TYPE_UNRESOLVED.
	 */
	private int questType = 0;
	private String time = "";
	private String subjectId = "";
	private String subjectName = "";
	private int reward = 0;

	// 用户id、昵称、头像图片、头像地址、技能评分
	private int iconPath = 0;
	private String iconUrl = "";
	private String vipId = "";
	private String nickname = "";
	private String sex = "";
	private String rankId = "";

	private String content = "";
	private boolean isComplete = false;
	private boolean isMore = false;
	/**
	 * Filled only through setPic, which stops at three entries; nothing in this class removes
	 * entries, so reusing an instance keeps earlier pictures.
	 */
	private List<String> pics = new ArrayList<String>();

	private int replyCount = 0;
	private boolean isPraise = false;
	private int praiseCount = 0;

	// 关键词、是否已收藏
	private String questEvent = "";
	private boolean isCollect = false;

	private boolean isMyAnswer = false;

	// 我的回复
	private String answerEvent = "";
	private String answerContent = "";
	private List<String> answerPics = new ArrayList<String>();
	private String answerTime = "";

	private boolean isResolved = false;
	private boolean isAnswer = false;

	// 最佳答案
	private int resolvedUserId = 0;
	private int resolvedIconPath = 0;
	private String resolvedIconUrl = "";
	private String resolvedNickname = "";
	private String resolvedTime = "";
	private List<String> resolvedPics = new ArrayList<String>();

	private String resolvedContent = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public int getQuestType() {
		return questType;
	}

	public void setQuestType(int questType) {
		this.questType = questType;
	}

	public String getQuestEvent() {
		return questEvent;
	}

	public void setQuestEvent(String questEvent) {
		this.questEvent = questEvent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public int getIconPath() {
		return iconPath;
	}

	public void setIconPath(int iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * Both null and the literal text "null" are stored as "", so getNickname never returns null;
	 * for example setNickname("null") makes getNickname() return "", while any other string is
	 * stored unchanged.
	 */
	public void setNickname(String nickname) {
		this.nickname = (nickname == null || nickname.equals("null")) ? ""
				: nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRankId() {
		return rankId;
	}

	public void setRankId(String rankId) {
		// Only the literal text "null" is mapped to ""; equals is called on the argument, so
		// passing null throws NullPointerException and callers must supply a non-null string.
		this.rankId = rankId.equals("null") ? "" : rankId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	/**
	 * position must lie in 0 to getPicCount() - 1; anything else makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	public String getPicByPosition(int position) {
		return pics.get(position);
	}

	public int getPicCount() {
		return pics.size();
	}

	public void setPic(String pic) {
		// Appends only while fewer than three pictures are held; later calls are dropped without
		// error, so five calls keep the first three URLs in call order.
		if (pics.size() < 3) {
			pics.add(pic);
		}
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getAnswerEvent() {
		return answerEvent;
	}

	public void setAnswerEvent(String answerEvent) {
		this.answerEvent = answerEvent;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	/**
	 * Same index rule as getPicByPosition, bounded by getAnswerPicCount().
	 */
	public String getAnswerPicByPositon(int position) {
		return answerPics.get(position);
	}

	public int getAnswerPicCount() {
		return answerPics.size();
	}

	public void setAnswerPics(String answerPic) {
		// Despite the plural name this appends a single picture, with the same limit of three;
		// extra calls are ignored.
		if (answerPics.size() < 3) {
			answerPics.add(answerPic);
		}
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public boolean isResolved() {
		return isResolved;
	}

	public void setResolved(boolean isResolved) {
		this.isResolved = isResolved;
	}

	public boolean isAnswer() {
		return isAnswer;
	}

	public void setAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	public int getResolvedUserId() {
		return resolvedUserId;
	}

	public void setResolvedUserId(int resolvedUserId) {
		this.resolvedUserId = resolvedUserId;
	}

	public int getResolvedIconPath() {
		return resolvedIconPath;
	}

	public void setResolvedIconPath(int resolvedIconPath) {
		this.resolvedIconPath = resolvedIconPath;
	}

	public String getResolvedIconUrl() {
		return resolvedIconUrl;
	}

	public void setResolvedIconUrl(String resolvedIconUrl) {
		this.resolvedIconUrl = resolvedIconUrl;
	}

	public String getResolvedNickname() {
		return resolvedNickname;
	}

	public void setResolvedNickname(String resolvedNickname) {
		this.resolvedNickname = resolvedNickname;
	}

	public String getResolvedTime() {
		return resolvedTime;
	}

	public void setResolvedTime(String resolvedTime) {
		this.resolvedTime = resolvedTime;
	}

	/**
	 * position must be below getResolvedPicCount(), otherwise IndexOutOfBoundsException is thrown.
	 */
	public String getResolvedPicByPosition(int position) {
		return resolvedPics.get(position);
	}

	public int getResolvedPicCount() {
		return resolvedPics.size();
	}

	public void setResolvedPics(String resolvedPic) {
		// Appends one best-answer picture while fewer than three are stored; further calls have no
		// effect.
		if (resolvedPics.size() < 3) {
			resolvedPics.add(resolvedPic);
		}
	}

	public String getResolvedContent() {
		return resolvedContent;
	}

	public void setResolvedContent(String resolvedContent) {
		this.resolvedContent = resolvedContent;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isMyAnswer() {
		return isMyAnswer;
	}

	public void setMyAnswer(boolean isMyAnswer) {
		this.isMyAnswer = isMyAnswer;
	}

	@Override
	public String toString() {
		// Lists print their elements through ArrayList.toString; only the fields named here
		// appear, so isMore, isAnswer and isMyAnswer are left out of the text.
		return "QuestInfo [id=" + id + ", anthorId=" + authorId
				+ ", questType=" + questType + ", questEvent=" + questEvent
				+ ", time=" + time + ", subjectId=" + subjectId
				+ ", subjectName=" + subjectName + ", reward=" + reward
				+ ", iconPath=" + iconPath + ", iconUrl=" + iconUrl
				+ ", vipId=" + vipId + ", nickname=" + nickname + ", sex="
				+ sex + ", rankId=" + rankId + ", content=" + content
				+ ", isComplete=" + isComplete + ", pics=" + pics
				+ ", replyCount=" + replyCount + ", answerEvent=" + answerEvent
				+ ", answerContent=" + answerContent + ", answerPics="
				+ answerPics + ", answerTime=" + answerTime + ", isResolved="
				+ isResolved + ", resolvedUserId=" + resolvedUserId
				+ ", resolvedIconPath=" + resolvedIconPath
				+ ", resolvedIconUrl=" + resolvedIconUrl
				+ ", resolvedNickname=" + resolvedNickname + ", resolvedTime="
				+ resolvedTime + ", resolvedPics=" + resolvedPics
				+ ", resolvedContent=" + resolvedContent + ", isCollect="
				+ isCollect + ", isPraise=" + isPraise + "]";
	}
}
