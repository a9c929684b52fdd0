/*
 * Mirrors the process-wide user record held in the static BxbwApplication.userInfo into a private
 * SharedPreferences file and back, so login state and profile data survive restarts.
 * recordLoginInfo and clearLoginInfo first fill or blank that shared record in memory and then
 * call changeAllUserInfo, which writes every field to storage in one committed edit.
 * getAllUserInfo goes the other way and loads the stored values into the same record, using zero,
 * empty-string or false defaults for keys never written. changeFollowCount adjusts a single stored
 * counter and copies the result into memory. Because all state lives in the static record and the
 * file, code that reads BxbwApplication.userInfo sees these changes without holding a reference to
 * this object.
 */
package com.ralbebex.bxbwapp.main.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.UserInfo;

/**
 * Instances hold no user data of their own, so several instances built from different Contexts of
 * the same app read and write the same record and the same preferences file.
 */
public class UserInfoShared {



    /**
     * Kept for the object's lifetime and used on every storage access; the constructor does not
     * check it, so a null Context fails only at the first read or write.
     */
    private  Context context;
    /**
     * Name of the preferences file; changing it makes previously saved login data unreachable,
     * since reads would then look in a new, empty file.
     */
    private final String FILE_USER_INFO="file_user_info";

    /**
     * Storage keys, one per user field. The stored string, not the constant name, ties a write to
     * its later read, so editing a string orphans any value saved under the old one; keys such as
     * levelId use a different naming style and must stay as they are for existing data to load.
     */
    private final String USER_ID="user_id";
    private  final String USER_ACCOUNT="user_account";
    private  final String USER_TYPE="user_type";
    private  final String NICKNAME="nickname";
    private  final String MOBILE="mobile";
    private  final String EMAIL="email";
    private  final String PASSWORD="password";
    private  final String ICON_PATH="icon_path";
    private  final String ICON_URL="icon_url";
    private  final String BIRTHDAY="birthday";
    private  final String SEX="sex";
    private  final String UNIVERSITY_ID="university_id";
    private  final String UNIVERSITY="university";
    private  final String MAJOR="major";
    private  final String SCORE="score";
    private  final String INVITED_CODE="invited_code";
    private  final String RANK_ID="rank_id";
    private  final String RANK_SCORE="rank_score";
    private  final String QUESTION_COUNT="question_count";
    private  final String ANSWEI_COUNT="answer_count";
    private  final String CORRECT_ANSWER_COUNT="correct_answer_count";
    private  final String APPLIED_ANSWER_COUNT="applied_answer_count";
    private  final String FANS_COUNT="fans_count";
    private  final String FOLLOW_COUNT="follow_count";
    private  final String ALL_RANK_LEVEL="all_rank_level";
    private  final String CITY_ID="city_id";
    private  final String CITY="city";
    private  final String PROVINCE_ID="province_id";
    private  final String PROVINCE="province";
    private  final String OCCUPATION_ID="occupation_id";
    private  final String OCCUPATION="occupation";
    private  final String HOMETOWN="hometown";
    private  final String QSCURRENCY="qscurrency";
    private  final String VIP_LEVEL_ID="vip_level_id";
    private  final String VIP_LEVLL="vip_level";
    private  final String IS_VERIFIED="is_verified";
    private  final String STAR_ID="star_id";
    private  final String IS_LOGIN="is_login";
    private  final String LEVEL_ID="levelId";
    private  final String MY_SHARE_COUNT="myShareCount";
    private  final String MY_TOPIC_COUNT="myTopicCount";
    private  final String START_DATA="start_data";


    /**
     * Only stores the Context; no file is opened until a method needs it.
     */
    public UserInfoShared(Context context){

        this.context=context;
    }


    /**
     * Android returns the same SharedPreferences instance for a given file name within a process,
     * so repeated calls are cheap and every caller sees one in-memory view; MODE_PRIVATE limits
     * the file to this app.
     */
    public SharedPreferences getSharedPreferences(){
        return  context.getSharedPreferences(FILE_USER_INFO, Context.MODE_PRIVATE);

    }

    /**
     * Each call produces a new Editor whose pending puts are independent of other editors, so a
     * batch of changes must go through one returned Editor and then be committed; puts on an
     * Editor that is never committed are lost.
     */
    public SharedPreferences.Editor getEditor(){
        return  this.getSharedPreferences().edit();

    }

    /**
     * 记录本地登录用户的信息
     */
    public void recordLoginInfo(UserInfo info){
        // A user id of 0 counts as no logged-in user: the method then does nothing, leaving both
        // the in-memory record and the stored file unchanged. A null info throws
        // NullPointerException here.
        if(info.getUserId()!=0){
            // The login flag is forced to true rather than copied from info, so whatever login
            // state info carries is ignored.
            BxbwApplication.userInfo.setLogin(true);
            BxbwApplication.userInfo.setUserId(info.getUserId());
            BxbwApplication.userInfo.setLoginAccount(info.getLoginAccount());
            BxbwApplication.userInfo.setLoginAccountType(info.getLoginAccountType());

            // Fields are copied one at a time into the existing shared object instead of replacing
            // it, so any code already holding BxbwApplication.userInfo keeps seeing the updated
            // values.
            BxbwApplication.userInfo.setNickname(info.getNickname());
            BxbwApplication.userInfo.setMobile(info.getMobile());
            BxbwApplication.userInfo.setEmail(info.getEmail());
            BxbwApplication.userInfo.setPassword(info.getPassword());
            BxbwApplication.userInfo.setIconPath(info.getIconPath());
            BxbwApplication.userInfo.setIconUrl(info.getIconUrl());
            BxbwApplication.userInfo.setBirthday(info.getBirthday());
            BxbwApplication.userInfo.setSex(info.getSex());
            BxbwApplication.userInfo.setUniversityId(info.getUniversityId());
            BxbwApplication.userInfo.setUniversity(info.getUniversity());
            BxbwApplication.userInfo.setMajor(info.getMajor());
            // Scores and counts are ints in the record and are stored with putInt, while ids such
            // as university, city and rank ids are strings; a field's type must stay the same
            // across the copy, clear, write and read methods.
            BxbwApplication.userInfo.setScore(info.getScore());
            BxbwApplication.userInfo.setInvitedCode(info.getInvitedCode());
            BxbwApplication.userInfo.setUserRankId(info.getUserRankId());
            BxbwApplication.userInfo.setRankScore(info.getRankScore());
            BxbwApplication.userInfo.setMyQuestionCount(info.getMyQuestionCount());
            BxbwApplication.userInfo.setMyAnswerCount(info.getMyAnswerCount());
            BxbwApplication.userInfo.setCorrectAnswerCount(info.getCorrectAnswerCount());
            BxbwApplication.userInfo.setAppliedAnswerCount(info.getAppliedAnswerCount());
            BxbwApplication.userInfo.setMyFansCount(info.getMyFansCount());
            BxbwApplication.userInfo.setMyFollowingCount(info.getMyFollowingCount());
            BxbwApplication.userInfo.setAllRankLevel(info.getAllRankLevel());
            BxbwApplication.userInfo.setCityId(info.getCityId());
            BxbwApplication.userInfo.setCity(info.getCity());
            BxbwApplication.userInfo.setProvinceId(info.getProvinceId());
            BxbwApplication.userInfo.setProvince(info.getProvince());
            BxbwApplication.userInfo.setOccupationId(info.getOccupationId());
            BxbwApplication.userInfo.setOccupation(info.getOccupation());
            BxbwApplication.userInfo.setHometown(info.getHometown());
            BxbwApplication.userInfo.setQscurrency(info.getQscurrency());
            BxbwApplication.userInfo.setVipLevelId(info.getVipLevelId());
            BxbwApplication.userInfo.setVipLevel(info.getVipLevel());
            BxbwApplication.userInfo.setIsVerified(info.getIsVerified());
            BxbwApplication.userInfo.setStarId(info.getStarId());
            BxbwApplication.userInfo.setLevelId(info.getLevelId());
            BxbwApplication.userInfo.setMyShareCount(info.getMyShareCount());
            BxbwApplication.userInfo.setMyTopicCount(info.getMyTopicCount());
            BxbwApplication.userInfo.setStartData(info.getStartData());
            // Persisting happens only after every field is set, because changeAllUserInfo reads
            // the values back from the shared record; a new field must be copied above and written
            // there, or it will not survive a restart.
            changeAllUserInfo();
        }
        return;
    }


    /**
     * Resets each field to an empty value ("" for strings, 0 for numbers, false for login) instead
     * of removing keys, then persists; afterwards getAllUserInfo loads a logged-out record with
     * user id 0.
     */
    public void clearLoginInfo(Context context){
        BxbwApplication.userInfo.setLogin(false);
        BxbwApplication.userInfo.setUserId(0);
        BxbwApplication.userInfo.setLoginAccount("");
        BxbwApplication.userInfo.setLoginAccountType("");

        BxbwApplication.userInfo.setNickname("");
        BxbwApplication.userInfo.setMobile("");
        BxbwApplication.userInfo.setEmail("");
        BxbwApplication.userInfo.setPassword("");
        // Icon path is an int in this record, so it resets to 0 rather than an empty string, and
        // its put and get below use the int methods to match.
        BxbwApplication.userInfo.setIconPath(0);
        BxbwApplication.userInfo.setIconUrl("");
        BxbwApplication.userInfo.setBirthday("");
        BxbwApplication.userInfo.setSex("");
        BxbwApplication.userInfo.setUniversityId("");
        BxbwApplication.userInfo.setUniversity("");
        BxbwApplication.userInfo.setMajor("");
        BxbwApplication.userInfo.setScore(0);
        BxbwApplication.userInfo.setInvitedCode("");
        BxbwApplication.userInfo.setUserRankId("");
        BxbwApplication.userInfo.setRankScore(0);
        BxbwApplication.userInfo.setMyQuestionCount(0);
        BxbwApplication.userInfo.setMyAnswerCount(0);
        BxbwApplication.userInfo.setCorrectAnswerCount(0);
        BxbwApplication.userInfo.setAppliedAnswerCount(0);
        BxbwApplication.userInfo.setMyFansCount(0);
        BxbwApplication.userInfo.setMyFollowingCount(0);
        BxbwApplication.userInfo.setAllRankLevel(0);
        BxbwApplication.userInfo.setCityId("");
        BxbwApplication.userInfo.setCity("");
        BxbwApplication.userInfo.setProvinceId("");
        BxbwApplication.userInfo.setProvince("");
        BxbwApplication.userInfo.setOccupationId("");
        BxbwApplication.userInfo.setOccupation("");
        BxbwApplication.userInfo.setHometown("");
        BxbwApplication.userInfo.setQscurrency(0);
        BxbwApplication.userInfo.setVipLevelId("");
        BxbwApplication.userInfo.setVipLevel("");
        BxbwApplication.userInfo.setIsVerified("");
        BxbwApplication.userInfo.setStarId("");
        BxbwApplication.userInfo.setLevelId("");
        BxbwApplication.userInfo.setMyShareCount(0);
        BxbwApplication.userInfo.setMyTopicCount(0);
        BxbwApplication.userInfo.setStartData("");
        // Writing the blanked record overwrites every stored key, including is_login with false,
        // which is what makes the logout persist across restarts.
        changeAllUserInfo();
        return;
    }




    public  void changeAllUserInfo(){
        // One Editor collects all the puts so they reach the file together in a single commit;
        // taking a new Editor per field would need a commit per field.
        SharedPreferences.Editor editor=this.getEditor();
        // Each key's put method must match the get used for it in getAllUserInfo; Android throws
        // ClassCastException when a key stored as a String is read with getInt, or the reverse.
        editor.putInt(USER_ID, BxbwApplication.userInfo.getUserId());
        editor.putString(USER_ACCOUNT, BxbwApplication.userInfo.getLoginAccount());
        editor.putString(USER_TYPE, BxbwApplication.userInfo.getLoginAccountType());


        editor.putString(NICKNAME,  BxbwApplication.userInfo.getNickname());
        editor.putString(MOBILE,  BxbwApplication.userInfo.getMobile());
        editor.putString(EMAIL,  BxbwApplication.userInfo.getEmail());
        editor.putString(PASSWORD, BxbwApplication.userInfo.getPassword());
        editor.putInt(ICON_PATH, BxbwApplication.userInfo.getIconPath());
        editor.putString(ICON_URL, BxbwApplication.userInfo.getIconUrl());
        editor.putString(BIRTHDAY, BxbwApplication.userInfo.getBirthday());
        editor.putString(SEX, BxbwApplication.userInfo.getSex());
        editor.putString(UNIVERSITY_ID, BxbwApplication.userInfo.getUniversityId());
        editor.putString(UNIVERSITY, BxbwApplication.userInfo.getUniversity());
        editor.putString(MAJOR, BxbwApplication.userInfo.getMajor());
        editor.putInt(SCORE, BxbwApplication.userInfo.getScore());
        editor.putString(INVITED_CODE, BxbwApplication.userInfo.getInvitedCode());
        editor.putString(RANK_ID, BxbwApplication.userInfo.getUserRankId());
        editor.putInt(RANK_SCORE, BxbwApplication.userInfo.getRankScore());
        editor.putInt(QUESTION_COUNT, BxbwApplication.userInfo.getMyQuestionCount());
        editor.putInt(ANSWEI_COUNT, BxbwApplication.userInfo.getMyAnswerCount());
        editor.putInt(CORRECT_ANSWER_COUNT, BxbwApplication.userInfo.getCorrectAnswerCount());
        editor.putInt(APPLIED_ANSWER_COUNT, BxbwApplication.userInfo.getAppliedAnswerCount());
        editor.putInt(FANS_COUNT, BxbwApplication.userInfo.getMyFansCount());
        editor.putInt(FOLLOW_COUNT, BxbwApplication.userInfo.getMyFollowingCount());
        editor.putInt(ALL_RANK_LEVEL, BxbwApplication.userInfo.getAllRankLevel());
        editor.putString(CITY_ID, BxbwApplication.userInfo.getCityId());
        editor.putString(CITY, BxbwApplication.userInfo.getCity());
        editor.putString(PROVINCE_ID, BxbwApplication.userInfo.getProvinceId());
        editor.putString(PROVINCE, BxbwApplication.userInfo.getProvince());
        editor.putString(OCCUPATION_ID, BxbwApplication.userInfo.getOccupationId());
        editor.putString(OCCUPATION, BxbwApplication.userInfo.getOccupation());
        editor.putString(HOMETOWN, BxbwApplication.userInfo.getHometown());
        editor.putInt(QSCURRENCY, BxbwApplication.userInfo.getQscurrency());
        editor.putString(VIP_LEVEL_ID, BxbwApplication.userInfo.getVipLevelId());
        editor.putString(VIP_LEVLL, BxbwApplication.userInfo.getVipLevel());
        editor.putString(IS_VERIFIED, BxbwApplication.userInfo.getIsVerified());
        editor.putString(STAR_ID, BxbwApplication.userInfo.getStarId());
        // Written from the shared record, so the flag set by recordLoginInfo or clearLoginInfo is
        // the one getAllUserInfo will restore.
        editor.putBoolean(IS_LOGIN, BxbwApplication.userInfo.isLogin());
        editor.putString(LEVEL_ID,BxbwApplication.userInfo.getLevelId());
        editor.putInt(MY_SHARE_COUNT, BxbwApplication.userInfo.getMyShareCount());
        editor.putInt(MY_TOPIC_COUNT,BxbwApplication.userInfo.getMyTopicCount());
        editor.putString(START_DATA,BxbwApplication.userInfo.getStartData());

        // commit writes synchronously on the calling thread and returns a success flag that this
        // method does not check.
        editor.commit();
        return;
    }



    public void getAllUserInfo(){
        // Missing keys fall back to the defaults given, so on a first launch, when nothing was
        // ever saved, the record loads with user id 0, empty strings, zero counts and login false.
        SharedPreferences sharedPreferences=this.getSharedPreferences();
        // This true lasts only until the is_login read further down, which sets the final login
        // state from the file.
        BxbwApplication.userInfo.setLogin(true);
        BxbwApplication.userInfo.setUserId(sharedPreferences.getInt(USER_ID,0));
        BxbwApplication.userInfo.setLoginAccount(sharedPreferences.getString(USER_ACCOUNT,""));
        BxbwApplication.userInfo.setLoginAccountType(sharedPreferences.getString(USER_TYPE,""));
        BxbwApplication.userInfo.setNickname(sharedPreferences.getString(NICKNAME,""));
        BxbwApplication.userInfo.setMobile(sharedPreferences.getString(MOBILE,""));
        BxbwApplication.userInfo.setEmail(sharedPreferences.getString(EMAIL,""));
        BxbwApplication.userInfo.setPassword(sharedPreferences.getString(PASSWORD,""));
        // Read with getInt because changeAllUserInfo stored it with putInt.
        BxbwApplication.userInfo.setIconPath(sharedPreferences.getInt(ICON_PATH, 0));
        BxbwApplication.userInfo.setIconUrl(sharedPreferences.getString(ICON_URL, ""));
        BxbwApplication.userInfo.setBirthday(sharedPreferences.getString(BIRTHDAY, ""));
        BxbwApplication.userInfo.setSex(sharedPreferences.getString(SEX, ""));
        BxbwApplication.userInfo.setUniversityId(sharedPreferences.getString(UNIVERSITY_ID, ""));
        BxbwApplication.userInfo.setUniversity(sharedPreferences.getString(UNIVERSITY, ""));
        BxbwApplication.userInfo.setMajor(sharedPreferences.getString(MAJOR, ""));
        BxbwApplication.userInfo.setScore(sharedPreferences.getInt(SCORE, 0));
        BxbwApplication.userInfo.setInvitedCode(sharedPreferences.getString(INVITED_CODE, ""));
        BxbwApplication.userInfo.setUserRankId(sharedPreferences.getString(RANK_ID, ""));
        BxbwApplication.userInfo.setRankScore(sharedPreferences.getInt(RANK_SCORE, 0));
        BxbwApplication.userInfo.setMyQuestionCount(sharedPreferences.getInt(QUESTION_COUNT, 0));
        BxbwApplication.userInfo.setMyAnswerCount(sharedPreferences.getInt(ANSWEI_COUNT, 0));
        BxbwApplication.userInfo.setCorrectAnswerCount(sharedPreferences.getInt(CORRECT_ANSWER_COUNT, 0));
        BxbwApplication.userInfo.setAppliedAnswerCount(sharedPreferences.getInt(APPLIED_ANSWER_COUNT, 0));
        BxbwApplication.userInfo.setMyFansCount(sharedPreferences.getInt(FANS_COUNT, 0));
        BxbwApplication.userInfo.setMyFollowingCount(sharedPreferences.getInt(FOLLOW_COUNT, 0));
        BxbwApplication.userInfo.setAllRankLevel(sharedPreferences.getInt(ALL_RANK_LEVEL, 0));
        BxbwApplication.userInfo.setCityId(sharedPreferences.getString(CITY_ID, ""));
        BxbwApplication.userInfo.setCity(sharedPreferences.getString(CITY, ""));
        BxbwApplication.userInfo.setProvinceId(sharedPreferences.getString(PROVINCE_ID, ""));
        BxbwApplication.userInfo.setProvince(sharedPreferences.getString(PROVINCE, ""));
        BxbwApplication.userInfo.setOccupationId(sharedPreferences.getString(OCCUPATION_ID, ""));
        BxbwApplication.userInfo.setOccupation(sharedPreferences.getString(OCCUPATION, ""));
        BxbwApplication.userInfo.setHometown(sharedPreferences.getString(HOMETOWN, ""));
        BxbwApplication.userInfo.setQscurrency(sharedPreferences.getInt(QSCURRENCY, 0));
        BxbwApplication.userInfo.setVipLevelId(sharedPreferences.getString(VIP_LEVEL_ID, ""));
        BxbwApplication.userInfo.setVipLevel(sharedPreferences.getString(VIP_LEVLL, ""));
        BxbwApplication.userInfo.setIsVerified(sharedPreferences.getString(IS_VERIFIED, ""));
        BxbwApplication.userInfo.setStarId(sharedPreferences.getString(STAR_ID, ""));
        // This read decides the loaded login state: a caller checking isLogin after this method
        // gets the stored flag, or false when the key is missing, not the true set at the top.
        BxbwApplication.userInfo.setLogin(sharedPreferences.getBoolean(IS_LOGIN,false));
        BxbwApplication.userInfo.setLevelId(sharedPreferences.getString(LEVEL_ID,""));
        BxbwApplication.userInfo.setMyShareCount(sharedPreferences.getInt(MY_SHARE_COUNT, 0));
        BxbwApplication.userInfo.setMyTopicCount(sharedPreferences.getInt(MY_TOPIC_COUNT, 0));
        BxbwApplication.userInfo.setStartData(sharedPreferences.getString(START_DATA, ""));

        return;
    }



    public  void changeFollowCount(int deltaData){
        // The base is the stored value, not the in-memory one, so if the two differ the result
        // follows the file.
        SharedPreferences sharedPreferences=this.getSharedPreferences();
        // Worked examples: stored 3 with delta 1 gives 4; stored 3 with delta -5 gives -2, which
        // the check below raises to 0; a missing key counts as 0.
        int followCount=sharedPreferences.getInt(FOLLOW_COUNT, 0)+deltaData;
        // Clamping keeps the follow count from going negative, so repeated decrements past zero
        // stay at 0.
        if(followCount<0){
            followCount=0;
        }

        // A fresh Editor that touches only this key; the other stored fields keep their values.
        SharedPreferences.Editor editor=this.getEditor();
        editor.putInt(FOLLOW_COUNT, followCount);
        editor.commit();
        // The in-memory record takes the same clamped value after the commit, so both copies agree
        // afterwards.
        BxbwApplication.userInfo.setMyFollowingCount(followCount);

    }

}
