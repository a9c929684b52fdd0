/*
 * Holds one user's profile, counters and login flag as a Serializable bean, and adds static
 * helpers that show an avatar, build image URLs from a code and open the user center. Many String
 * setters turn null or the literal text "null" into an empty string, so their getters return ""
 * rather than null. Setters without that check store whatever they are given. The avatar helper
 * picks between network loading through getIconUrlByCode and a drawable found by name through
 * getBitmapByName and getResourceByName. entryUserCenter reads the login flag of the shared
 * BxbwApplication.userInfo instance before it starts MineActivity.
 */
package com.ralbebex.bxbwapp.main.entity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.activity.MineActivity;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * 保存用户信息
 * 
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed version id for Java serialization. Changing it makes instances serialized under the
	 * old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6404048534775726031L;
	public static final String USER_SELF = "self";
	public static final String USER_SINA = "sina";
	public static final String USER_QQ = "qq";
	public static final String USER_VISITOR = "visitor";
	public static final String USER_SEX_MAN = "F";
	public static final String USER_SEX_WOMAN = "W";
	public static final String OCCUPATION_STUDENT = "01";
	public static final String OCCUPATION_TEACHER = "02";
	public static final String OCCUPATION_WORK = "03";
	public static final String OCCUPATION_OTHER = "04";

	/**
	 * These are the values that setUserIconByIconPathAndIconUrl tests. Only ICON_PATH_INTERNET is
	 * compared there, so any other number, such as 1 or 5, takes the local drawable branch.
	 */
	public static final int ICON_PATH_INTERNET = 0;
	public static final int ICON_PATH_LOCAL = 1;

	private int userId = 0;
	private String loginAccount = "";
	private String loginAccountType = "";
	private String nickname = "";
	private String mobile = "";
	private String email = "";
	private String password = "";
	/**
	 * Defaults to the network source, so an instance that never had setIconPath called treats
	 * iconUrl as a code to download.
	 */
	private int iconPath = ICON_PATH_INTERNET;
	private String iconUrl = "";// 用户头像
	private String birthday = "";
	private String sex = "";
	private String universityId = "";
	private String university = "";
	private String major = "";
	private int score = 0;
	private String invitedCode = "";

	/**
	 * Starts as "R1", but setUserRankId maps null or "null" to "" and not back to "R1".
	 */
	private String userRankId = "R1";// 用户等级
	private int rankScore = 0;// 立积分
	private int myQuestionCount = 0;// 我的提问数量
	private int myAnswerCount = 0;// 我的回答数量
	private int correctAnswerCount = 0;// 我答对题的个数
	private int appliedAnswerCount = 0;// 我被采用的回答次数
	private int myFansCount = 0;// 我的粉丝（我被多少人关注了）
	private int myFollowingCount = 0;// 我的关注（我关注了多少人）
	private int allRankLevel = 0;// 总排名等级

	private String cityId = "";
	private String city = "";
	private String provinceId = "";
	private String province = "";
	private String occupationId = "";
	private String occupation = "";

	private String hometown = "";
	private int qscurrency = 0;
	private String vipLevelId = "";
	private String vipLevel = "";
	/**
	 * isVerified and starId have no initializer, so both are null on a new instance. The other
	 * String fields start as "".
	 */
	private String isVerified;
	private String starId;

	private String levelId = "";

	private boolean isLogin = false;// 是否已登录

	/**
	 * These two counters rely on Java's default of 0.
	 */
	private int myShareCount;// 我的分享的数量
	private int myTopicCount;// 我参与的话题数量
	/**
	 * Also null until setStartData runs. That setter never stores null.
	 */
	private String startData;// 我的加入时间
	private boolean isFollow = false;// 是否关注对方

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getLoginAccountType() {
		return loginAccountType;
	}

	public void setLoginAccountType(String loginAccountType) {
		this.loginAccountType = loginAccountType;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * Treats null and the exact text "null" as absent. setNickname("null") stores "", while
	 * setNickname("Null") stores "Null" because equals is case-sensitive.
	 */
	public void setNickname(String nickname) {
		this.nickname = null != nickname && !nickname.equals("null") ? nickname
				: "";
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = null != mobile && !mobile.equals("null") ? mobile : "";
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Unlike the nickname and mobile setters, this stores null or "null" unchanged, so getEmail
	 * can return either.
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Stored unfiltered, and toString includes this field in its output.
	 */
	public void setPassword(String password) {
		this.password = password;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = null != birthday && !birthday.equals("null") ? birthday
				: "";
	}

	public String getSex() {
		return sex;
	}

	/**
	 * No null filter, so getSex returns exactly what was passed, null included.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUniversityId() {
		return universityId;
	}

	public void setUniversityId(String universityId) {
		this.universityId = null != universityId
				&& !universityId.equals("null") ? universityId : "";
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = null != university && !university.equals("null") ? university
				: "";
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = null != major && !major.equals("null") ? major : "";
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		// Clamps negative input to zero, so -5 becomes 0 and 7 stays 7. rankScore and the other
		// counters get no such clamp.
		this.score = score < 0 ? 0 : score;
	}

	public String getInvitedCode() {
		return invitedCode;
	}

	/**
	 * Stored as given, with no null or "null" mapping.
	 */
	public void setInvitedCode(String invitedCode) {
		this.invitedCode = invitedCode;
	}

	public String getUserRankId() {
		return userRankId;
	}

	public void setUserRankId(String userRankId) {
		this.userRankId = null != userRankId && !userRankId.equals("null") ? userRankId
				: "";
	}

	public int getRankScore() {
		return rankScore;
	}

	public void setRankScore(int rankScore) {
		this.rankScore = rankScore;
	}

	public int getMyQuestionCount() {
		return myQuestionCount;
	}

	public void setMyQuestionCount(int myQuestionCount) {
		this.myQuestionCount = myQuestionCount;
	}

	public int getMyAnswerCount() {
		return myAnswerCount;
	}

	public void setMyAnswerCount(int myAnswerCount) {
		this.myAnswerCount = myAnswerCount;
	}

	public int getCorrectAnswerCount() {
		return correctAnswerCount;
	}

	public void setCorrectAnswerCount(int correctAnswerCount) {
		this.correctAnswerCount = correctAnswerCount;
	}

	public int getAppliedAnswerCount() {
		return appliedAnswerCount;
	}

	public void setAppliedAnswerCount(int appliedAnswerCount) {
		this.appliedAnswerCount = appliedAnswerCount;
	}

	public int getMyFansCount() {
		return myFansCount;
	}

	public void setMyFansCount(int myFansCount) {
		this.myFansCount = myFansCount;
	}

	public int getMyFollowingCount() {
		return myFollowingCount;
	}

	public void setMyFollowingCount(int myFollowingCount) {
		this.myFollowingCount = myFollowingCount;
	}

	public int getAllRankLevel() {
		return allRankLevel;
	}

	public void setAllRankLevel(int allRankLevel) {
		this.allRankLevel = allRankLevel;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = null != cityId && !cityId.equals("null") ? cityId : "";
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = null != city && !city.equals("null") ? city : "";
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = null != provinceId && !provinceId.equals("null") ? provinceId
				: "";
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = null != province && !province.equals("null") ? province
				: "";
	}

	public String getOccupation() {
		return occupation;
	}

	public String getOccupationId() {
		return occupationId;
	}

	public void setOccupationId(String occupationId) {
		this.occupationId = null != occupationId
				&& !occupationId.equals("null") ? occupationId : "";
	}

	public void setOccupation(String occupation) {
		this.occupation = null != occupation && !occupation.equals("null") ? occupation
				: "";
	}

	public String getHometown() {
		return hometown;
	}

	/**
	 * Stored unfiltered, so null passes through even though the field starts as "".
	 */
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public int getQscurrency() {
		return qscurrency;
	}

	public void setQscurrency(int qscurrency) {
		this.qscurrency = qscurrency;
	}

	public String getVipLevelId() {
		return vipLevelId;
	}

	public void setVipLevelId(String vipLevelId) {
		this.vipLevelId = null != vipLevelId && !vipLevelId.equals("null") ? vipLevelId
				: "";
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = null != vipLevel && !vipLevel.equals("null") ? vipLevel
				: "";
	}

	public String getIsVerified() {
		return isVerified;
	}

	/**
	 * A fresh instance still returns null from getIsVerified, because only this setter normalizes
	 * the value.
	 */
	public void setIsVerified(String isVerified) {
		this.isVerified = null != isVerified && !isVerified.equals("null") ? isVerified
				: "";
	}

	public String getStarId() {
		return starId;
	}

	/**
	 * Stored as given; null remains null.
	 */
	public void setStarId(String starId) {
		this.starId = starId;
	}

	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * entryUserCenter reads this flag on the shared application instance, so it gates navigation
	 * for every user id.
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = null != levelId && !levelId.equals("null") ? levelId
				: "";
	}

	public int getMyShareCount() {
		return myShareCount;
	}

	public void setMyShareCount(int myShareCount) {
		this.myShareCount = myShareCount;
	}

	public int getMyTopicCount() {
		return myTopicCount;
	}

	public void setMyTopicCount(int myTopicCount) {
		this.myTopicCount = myTopicCount;
	}

	public String getStartData() {
		return startData;
	}

	public void setStartData(String startData) {
		this.startData = null != startData && !startData.equals("null") ? startData
				: "";
	}

	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	/**
	 * 根据标识获取用户头像
	 * 
	 * @param context
	 * @param iconIgv
	 * @param iconPath
	 * @param iconUrl
	 *            （如果iconPath=ICON_PATH_LOCAL，则iconUrl的值是drawable文件夹下的图片文件名，否则iconUrl的值是头像编码）
	 */
	public static void setUserIconByIconPathAndIconUrl(Context context,
			ImageView iconIgv, int iconPath, String iconUrl) {
		// Only an exact ICON_PATH_INTERNET goes to the network. There iconUrl is a code that
		// getIconUrlByCode expands into a full URL, loaded asynchronously with the application's
		// icon display options.
		if (iconPath == ICON_PATH_INTERNET) {
			ImageLoader.getInstance().displayImage(
					UserInfo.getIconUrlByCode(iconUrl), iconIgv,
					BxbwApplication.iconLoaderImageOption);
		} else {
			// Any other iconPath treats iconUrl as a drawable name and decodes it on the calling
			// thread.
			iconIgv.setImageBitmap(getBitmapByName(context, iconUrl));
		}
	}

	public static int getResourceByName(Context mContext, String imageName) {
		// getIdentifier searches the drawable type in this app's package by name without
		// extension. It returns 0 when no resource matches.
		int image = mContext.getResources().getIdentifier(imageName,
				"drawable", mContext.getPackageName());
		return image;
	}

	public static Bitmap getBitmapByName(Context mContext, String name) {
		// Decodes the resource anew on every call; no bitmap is cached here.
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
				UserInfo.getResourceByName(mContext, name));
		return bmp;
	}

	/**
	 * 进入用户中心
	 * 
	 */
	public static void entryUserCenter(int userId, Context context) {
		// Checks whether the current app user is logged in, not anything about the userId passed
		// in.
		if (BxbwApplication.userInfo.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(context, MineActivity.class);
			// MineActivity must read the id as an int under the same "user_id" key.
			intent.putExtra("user_id", userId);
			context.startActivity(intent);
		} else {
			// When not logged in, shows only the prompt string and starts no activity.
			CustomToast.showToast(context, context.getResources()
					.getString(R.string.no_login_prompt));
		}
	}

	public static String getIconUrlByCode(String iconUrl) {
		// Appends the code and ".jpg" to a fixed base path, so the code "abc" yields that base
		// followed by "abc.jpg". A null code becomes the text "null" in the URL.
		return "http://203.0.113.1/images/" + iconUrl + ".jpg";
	}

	public static String getSmallPicUrlByCode(String iconUrl) {
		// Uses the same base as getIconUrlByCode with an "_s" suffix, so "abc" maps to
		// "abc_s.jpg".
		return "http://203.0.113.1/images/" + iconUrl + "_s.jpg";
	}

	@Override
	public String toString() {
		// Builds one line by string concatenation. Null fields print as "null", so an unset starId
		// shows "starId=null".
		return "UserInfo [userId=" + userId + ", loginAccount=" + loginAccount
				+ ", loginAccountType=" + loginAccountType + ", nickname="
				+ nickname + ", mobile=" + mobile + ", email=" + email
				+ ", password=" + password + ", iconPath=" + iconPath
				+ ", iconUrl=" + iconUrl + ", birthday=" + birthday + ", sex="
				+ sex + ", universityId=" + universityId + ", university="
				+ university + ", major=" + major + ", score=" + score
				+ ", invitedCode=" + invitedCode + ", userRankId=" + userRankId
				+ ", myQuestionCount=" + myQuestionCount + ", myAnswerCount="
				+ myAnswerCount + ", correctAnswerCount=" + correctAnswerCount
				+ ", appliedAnswerCount=" + appliedAnswerCount
				+ ", myFansCount=" + myFansCount + ", myFollowingCount="
				+ myFollowingCount + ", allRankLevel=" + allRankLevel
				+ ", cityId=" + cityId + ", city=" + city + ", provinceId="
				+ provinceId + ", province=" + province + ", occupationId="
				+ occupationId + ", occupation=" + occupation + ", hometown="
				+ hometown + ", qscurrency=" + qscurrency + ", vipLevelId="
				+ vipLevelId + ", vipLevel=" + vipLevel + ", isVerified="
				+ isVerified + ", starId=" + starId + ", levelId=" + levelId
				+ ", myShareCount=" + myShareCount + ", myTopicCount="
				+ myTopicCount + ", startData=" + startData + ", isLogin="
				+ isLogin + ", isFollow=" + isFollow + "]";
	}

}
