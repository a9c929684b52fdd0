/*
 * Describes one reply in the user's own answers list: who asked the question, who replied, the
 * reply text with up to three pictures, and its resolved and adoption flags. It also holds
 * question text and praise fields that are used when the entry is shown as question information.
 * It is a serializable bean with initialised fields, so strings read "" and numbers 0 until set.
 * Two setters turn the text "null" into an empty string, and picture handling follows the same
 * three-item cap as the adoption entity.
 */
package com.ralbebex.bxbwapp.main.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerInfo implements Serializable{
	
	/**
	 * 学友圈我的回答model
	 */
	private static final long serialVersionUID = -2107267143428549117L;
	private int            questId = 0;               // 问题的ID
	private int            questAuthorId = 0;         // 问题的作者ID
	/**
	 * Identifies the reply itself, while questId identifies the question it answers; replyUserId
	 * and questAuthorId are the matching user IDs.
	 */
	private int            replyId = 0;				  // 回复的ID
	private int			   replyUserId = 0;			  // 回复的用户ID
	private int            iconPath = 0;              // 头像(本地路径)
	private String         iconUrl = "";              // 头像(网络URL)
	private String         sex = "";                  // 性别
	private String         rankTxt = "";              // 称号id       
	private String         nickname = "";             // 昵称
	private String         time = "";                 // 回复的日期(时间)
	private String         subjectId = "";            // 学科ID
	private String         subjectName = "";          // 学科名称
	private String         content = "";              // 回复的内容
    private	boolean        isResolved = false;        // 是否已经解决
    private boolean        isAdoption = false;        // 是否被采纳
	/**
	 * Holds at most three entries, a limit enforced only in setPics.
	 */
	private List<String>   pics = new ArrayList<String>();   // 回复的图片
	
	// 以下为问题信息使用字段
	private String         questContent = "";         // 问题内容
	/**
	 * Question-side fields; nothing in this class ties them to the reply flags above.
	 */
	private boolean    	   isPraise = false;   		  // 是否点赞
	private	int			   praiseCount = 0;  		  // 点赞数 
	
	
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getRankTxt() {
		return rankTxt;
	}
	public void setRankTxt(String rankTxt) {
		// Requires a non-null argument, since equals is called on it. The literal four-letter text
		// "null" is stored as "", and any other value is stored as given.
		this.rankTxt = rankTxt.equals("null") ? "" : rankTxt;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		// Same rule as setRankTxt: a null argument throws NullPointerException and the string
		// "null" becomes "".
		this.nickname = nickname.equals("null") ? "" : nickname;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isResolved() {
		return isResolved;
	}
	public void setResolved(boolean isResolved) {
		this.isResolved = isResolved;
	}
	public boolean isAdoption() {
		return isAdoption;
	}

	public void setAdoption(boolean isAdoption) {
		this.isAdoption = isAdoption;
	}

	
	/**
	 * Index must lie in 0 to getPicCount() - 1, or List.get throws IndexOutOfBoundsException.
	 */
	public String getPicByPosition(int item){
		return pics.get(item);
	}
	
	/**
	 * Adds one picture per call. Calls after the third are dropped, so getPicCount() never exceeds
	 * 3.
	 */
	public void setPics(String pic) {
		if( pics.size() < 3 )
		    this.pics.add(pic);
	}
	
	public int getPicCount(){
		return pics.size();
	}
	
	public String getQuestContent() {
		return questContent;
	}
	public void setQuestContent(String questContent) {
		this.questContent = questContent;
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
		// Unlike the adoption entity's toString, this one includes the picture list and both reply
		// flags.
		return "AnswerInfo [questId=" + questId + ", questAuthorId="
				+ questAuthorId + ", replyId=" + replyId + ", replyUserId="
				+ replyUserId + ", iconPath=" + iconPath + ", iconUrl="
				+ iconUrl + ", nickname=" + nickname + ", time=" + time
				+ ", subjectId=" + subjectId + ", subjectName=" + subjectName
				+ ", content=" + content + ", isResolved=" + isResolved
				+ ", isAdoption=" + isAdoption + ", pics=" + pics
				+ ", questContent=" + questContent + ", isPraise=" + isPraise
				+ ", praiseCount=" + praiseCount + "]";
	}
	
}
