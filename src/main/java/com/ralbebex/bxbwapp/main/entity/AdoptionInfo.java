/*
 * Holds one question awaiting adoption together with the reply to it, as a serializable bean
 * filled through setters and read through getters. Strings start empty and ints at zero, so unset
 * fields read as "" or 0 rather than null. Reply pictures go into a list capped at three. They are
 * added one at a time through setPics and read back by index, using getPicCount for the bound.
 */
package com.ralbebex.bxbwapp.main.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待采纳答疑的数据
 */
public class AdoptionInfo implements Serializable{

	/**
	 * Fixed version ID; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int				  questId = 0;			     // 问题p_id
	private int               authorId = 0;              // 问题发布者u_id
	/**
	 * Stored as an int, separately from the string URL below; neither setter touches the other
	 * field.
	 */
	private int				  iconPath = 0;			     // 头像(本地)
	private String 			  iconUrl = "";			     // 头像(url)
	private String            nickname = "";             // 昵称
	private String			  sex = "";                  // 性别
	private String            rankId = "";               // 级别 
	private String            questTime = "";            // 提问时间
	private String			  subjectId = "";            // 学科Id
	private String            subjectName = "";          // 学科名字
	private String            questContent = "";         // 问题内容
	/**
	 * Capped at three entries by setPics, and no setter replaces the whole list.
	 */
	private List<String>      pics = new ArrayList<String>(); // 回复的图片
	private String			  answerTime = "";           // 回复时间
	private String 			  answerContent = "";        // 回复内容
	
	public int getQuestId() {
		return questId;
	}
	public void setQuestId(int questId) {
		this.questId = questId;
	}
	public int getAuthorId() {
		return authorId;
	}
	public void setAuthorId(int authorId) {
		this.authorId = authorId;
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
		this.nickname = nickname;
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
		this.rankId = rankId;
	}
	public String getQuestTime() {
		return questTime;
	}
	public void setQuestTime(String questTime) {
		this.questTime = questTime;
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
	public String getQuestContent() {
		return questContent;
	}
	public void setQuestContent(String questContent) {
		this.questContent = questContent;
	}
	
	/**
	 * Index must lie in 0 to getPicCount() - 1; any other index makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	public String getPicByPosition(int item){
		return pics.get(item);
	}
	
	/**
	 * Appends one picture rather than replacing the list. Once three are stored, further calls are
	 * ignored, so a fourth call leaves getPicCount() at 3. A null argument is appended like any
	 * other value.
	 */
	public void setPics(String pic) {
		if( pics.size() < 3 )
		    this.pics.add(pic);
	}
	
	public int getPicCount(){
		return pics.size();
	}
	
	public String getAnswerTime() {
		return answerTime;
	}
	
	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}
	
	public String getAnswerContent() {
		return answerContent;
	}
	
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}
	
	@Override
	public String toString() {
		// The picture list is not part of the output; only the scalar fields are printed.
		return "AdoptionInfo [questId=" + questId + ", authorId=" + authorId
				+ ", iconPath=" + iconPath + ", iconUrl=" + iconUrl
				+ ", nickname=" + nickname + ", sex=" + sex + ", rankId="
				+ rankId + ", questTime=" + questTime + ", subjectId="
				+ subjectId + ", subjectName=" + subjectName + ", questContent="
				+ questContent + ", answerTime=" + answerTime
				+ ", answerContent=" + answerContent + "]";
	}
	
}
