/*
 * Updates the current user's profile on a background thread. The constructor stores the profile
 * fields. If the static iconBmp is set, it encodes that bitmap. Otherwise it swaps the avatar name
 * for the user's existing icon URL. run posts every field with the user id and login account type
 * from the application's userInfo. On "0001", run saves the returned UserInfo locally, and it then
 * passes the RequestInfo to the caller's Handler.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.Base64Util;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

public class SubmitUserInfoThread extends Thread {

    private Context context = null;
    private Handler handler = null;
    private int msgWhat = 0;

    /**
     * Sent as avatarType; the value is passed through as given.
     */
    private int iconPath = 0;
    private String iconName = "";
    private String nickname = "";
    private String sex = "";
    private String birthday = "";

    private String provinceId = "";
    private String cityId = "";
    private String schoolId = "";
    private String startingTime = "";
    private String major = "";
    private String occupationId = "";

    private String pic = "";

    private final String SUBMIT_USER_INFO_URL = "http://203.0.113.1/bxbw/updateUser.html";

    public SubmitUserInfoThread(Context context, Handler handler, int msgWhat,
                                int iconPath, String iconName, String nickname, String sex, String birthday,
                                String provinceId, String cityId, String schoolId, String startingTime, String major, String occupationId) {
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;

        this.iconPath = iconPath;
        this.iconName = iconName;
        this.nickname = nickname;
        this.sex = sex;
        this.birthday = birthday;

        this.provinceId = provinceId;
        this.cityId = cityId;
        this.schoolId = schoolId;
        this.startingTime = startingTime;
        this.major = major;
        this.occupationId = occupationId;

        Base64Util base64Util = new Base64Util();
        // With no new bitmap, the iconName argument is ignored and the stored icon URL is sent as
        // avatarAddr, while avatarImageBase64Str goes empty; iconBmp is readable here though
        // declared below, because static fields are initialised when the class loads.
        if (iconBmp != null) {
            pic = base64Util.Bitmap2StrByBase64(iconBmp);
        } else {
            this.iconName = BxbwApplication.userInfo.getIconUrl();
        }
    }

    /**
     * Shared by every instance and read only in the constructor, so it has to be assigned before
     * construction.
     */
    public static Bitmap iconBmp = null;

    public void run() {
        super.run();
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("userId", BxbwApplication.userInfo.getUserId());

        map.put("nickName", nickname);
        map.put("gender", sex);
        map.put("birthday", birthday);
        map.put("avatarType", iconPath);

        map.put("avatarAddr", iconName);

        map.put("universityCode", schoolId);
        map.put("major", major);
        // The account type is not a parameter; it comes from the logged-in user held by the
        // application.
        map.put("loginAccountType", BxbwApplication.userInfo.getLoginAccountType());
        map.put("provinceCode", provinceId);
        map.put("cityCode", cityId);
        map.put("entryDate", startingTime);
        map.put("occupation", occupationId);

        map.put("avatarImageBase64Str", pic);

        String result = HttpConnUtil.doPost(SUBMIT_USER_INFO_URL, map);

        UserConstructor userConstructor = new UserConstructor();
        RequestInfo requestInfo = userConstructor.parseLogin(result, true);

		 // A "0001" reply carries the updated user, which is written to local preferences so later
		 // reads see the new profile.
		 if(requestInfo.getReturnCode().equals("0001")) {
			 UserInfo infoForChange = (UserInfo) requestInfo.getResult();
			 UserInfoShared usInfoShared = new UserInfoShared(context);
			 usInfoShared.recordLoginInfo(infoForChange);
		 }

        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = requestInfo;
        handler.sendMessage(msg);
    }
}
