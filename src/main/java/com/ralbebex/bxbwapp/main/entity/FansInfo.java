/*
 * Carries one user entry for the fans or following list: identity, avatar, profile and
 * verification fields, plus two follow-state flags. Fields have no initializers, so strings start
 * null, ints 0 and booleans false until setters run.
 */
package com.ralbebex.bxbwapp.main.entity;

import java.io.Serializable;

/**
 * 学友圈关注页面点击我的粉丝获取到粉丝数据
 */
public class FansInfo implements Serializable{

	/**
	 * Fixed version ID that keeps serialized instances readable.
	 */
	private static final long serialVersionUID = 4369239768002562051L; 
	
	//实体列表类型
	public static final int TYPE_FANS = 1;      // 粉丝列表
	public static final int TYPE_FOLLOW = 2;    // 关注列表
    
	private int     userId ;                    // 用户的ID
	private int		iconPath ;      		    // 头像(数组里面的值)
	private String	iconUrl ; 		            // 头像(网络路径)
	private String	sex ;      		            // 性别
	private String	nickname ;                  // 昵称
	private String  levelId;                    // 用户等级
	private String  schoolName;                 // 学校的名字
	/**
	 * Starts null, so compare as "Y".equals(value) rather than calling equals on the field.
	 */
	private String  isVerified;                 // 是否已认证，"Y"为已认证
	/**
	 * isFollow and isBeFollow are independent flags, so both may be true at once.
	 */
	private boolean isFollow ;    		        // 是否已经关注
	private boolean isBeFollow;                 // 是否是被关注状态                  
	
	
	public boolean isBeFollow() {
		return isBeFollow;
	}
	
	public void setBeFollow(boolean isBeFollow) {
		this.isBeFollow = isBeFollow;
	}
	
	public String getIsVerified() {
		return isVerified;
	}

	public void setIsVerified(String isVerified) {
		this.isVerified = isVerified;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public int getUserId() {
		return userId;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	@Override
	public String toString() {
		// Prints only identity, avatar, sex, nickname and isFollow; the other fields are left out.
		return "FansInfo [userId=" + userId + ", iconPath=" + iconPath
				+ ", iconUrl=" + iconUrl + ", sex=" + sex + ", nickname="
				+ nickname + ", isFollow=" + isFollow + "]";
	}
	
	

}
