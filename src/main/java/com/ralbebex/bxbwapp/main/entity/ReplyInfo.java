/*
 * Holds one reply under a question for display: who wrote it and when, its text with up to three
 * images, whether it was adopted and whether the adopt option is shown, an optional quoted earlier
 * reply, and praise state. Pictures are appended one at a time through setPic, which keeps at most
 * three, and read back by index bounded by getPicCount. All other members are plain fields with
 * matching getters and setters. Strings start as "" and ints at 0.
 */
package com.ralbebex.bxbwapp.main.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复信息数据类
 */
public class ReplyInfo implements Serializable {

	/**
	 * Explicit version id for Serializable; altering it stops previously serialized ReplyInfo
	 * objects from being read back.
	 */
	private static final long serialVersionUID = -6426692600184840860L;
	private int replyType = 0;
	private int replyId = 0;
	private int replyUserId = 0;
	private int questId = 0;
	private int questAuthorId = 0;

	// 用户id、昵称、头像图片、头像地址、时间
	private int iconPath = 0;
	private String iconUrl = "";
	private String nickname = "";
	private String time = "";

	private String content = "";
	private boolean isSelfQuest = false;
	/**
	 * The only flag that starts true, so the adopt option counts as shown until
	 * setShowAdoption(false) is called.
	 */
	private boolean isShowAdoption = true;
	private boolean isAdoption = false;
	/**
	 * Capped at three entries by setPic; there is no method to clear or replace entries.
	 */
	private List<String> pics = new ArrayList<String>();

	private boolean isTwoReplies = false;
	private int commentId = 0;
	private String toReplyNickanme = "";
	private String toReplyContent = "";

	private boolean isPraise = false;
	private int praiseCount = 0;

	public int getReplyType() {
		return replyType;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public int getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(int replyUserId) {
		this.replyUserId = replyUserId;
	}

	public int getQuestId() {
		return questId;
	}

	public void setQuestId(int questId) {
		this.questId = questId;
	}

	public int getQuestAuthorId() {
		return questAuthorId;
	}

	public void setQuestAuthorId(int questAuthorId) {
		this.questAuthorId = questAuthorId;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		// Unlike QuestInfo.setNickname, the value is stored unchanged, so null or the text "null"
		// is kept as given.
		this.nickname = nickname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelfQuest() {
		return isSelfQuest;
	}

	public void setSelfQuest(boolean isSelfQuest) {
		this.isSelfQuest = isSelfQuest;
	}

	public boolean isShowAdoption() {
		return isShowAdoption;
	}

	public void setShowAdoption(boolean isShowAdoption) {
		this.isShowAdoption = isShowAdoption;
	}

	public boolean isAdoption() {
		return isAdoption;
	}

	public void setAdoption(boolean isAdoption) {
		this.isAdoption = isAdoption;
	}

	public String getPicByPosition(int position) {
		// position must be in 0 to getPicCount() - 1, else ArrayList.get throws
		// IndexOutOfBoundsException.
		return pics.get(position);
	}

	public void setPic(String pic) {
		// A fourth or later picture is silently ignored, so the first three calls decide the
		// stored images.
		if (pics.size() < 3) {
			pics.add(pic);
		}
	}

	public int getPicCount() {
		return pics.size();
	}

	public boolean isTwoReplies() {
		return isTwoReplies;
	}

	public void setTwoReplies(boolean isTwoReplies) {
		this.isTwoReplies = isTwoReplies;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getToReplyNickanme() {
		return toReplyNickanme;
	}

	public void setToReplyNickanme(String toReplyNickanme) {
		this.toReplyNickanme = toReplyNickanme;
	}

	public String getToReplyContent() {
		return toReplyContent;
	}

	public void setToReplyContent(String toReplyContent) {
		this.toReplyContent = toReplyContent;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	@Override
	public String toString() {
		// commentId does not appear in this text; the pics list prints its elements via
		// ArrayList.toString.
		return "ReplyInfo [replyType=" + replyType + ", replyId=" + replyId
				+ ", replyUserId=" + replyUserId + ", questId=" + questId
				+ ", questAuthorId=" + questAuthorId + ", iconPath=" + iconPath
				+ ", iconUrl=" + iconUrl + ", nickname=" + nickname + ", time="
				+ time + ", content=" + content + ", isSelfQuest="
				+ isSelfQuest + ", isShowAdoption=" + isShowAdoption
				+ ", isAdoption=" + isAdoption + ", pics=" + pics
				+ ", isTwoReplies=" + isTwoReplies + ", toReplyNickanme="
				+ toReplyNickanme + ", toReplyContent=" + toReplyContent
				+ ", isPraise=" + isPraise + ", praiseCount=" + praiseCount
				+ "]";
	}

}
