/*
 * Performs a login in the background. run posts the account as mobile, the openId, an MD5 digest
 * of the password and the account type, then parses the reply with UserConstructor.parseLogin.
 * When the return code is "0001" it stores the user through UserInfoShared, and it always sends
 * the RequestInfo to the Handler afterwards, so the stored login is available once the handler
 * receives the result.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;
import com.ralbebex.bxbwapp.main.util.MD5Util;

import java.util.HashMap;

public class LoginThread extends Thread{

    private final String LOGIN_URL = "http://203.0.113.10/bxbw/login.html";

    private Context context;
    private Handler handler;
    private int msgWhat;
    private String account;//账号，以mobile字段上传
    private String password;//密码
    private String openId;//第三方登录时需要上传的openId
    private String loginAccountType;

    public LoginThread(Context context, Handler handler, int msgWhat, String account, String openId, String password, String loginAccountType){
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.account = account;
        this.openId = openId;
        this.password = password;
        this.loginAccountType = loginAccountType;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("mobile",account);
        map.put("openId",openId);
        // Only the MD5 digest of the password is sent, as RegisterThread does at sign-up.
        map.put("password", MD5Util.getMD5(password));
        map.put("loginAccountType",loginAccountType);
        String jsonReturn = HttpConnUtil.doPost(LOGIN_URL, map);
        UserConstructor userConstructor = new UserConstructor();
        RequestInfo info =  userConstructor.parseLogin(jsonReturn,true);

        //把获取的结果记录在本地sp中
        if(info.getReturnCode().equals("0001")){
            UserInfoShared userInfoShared= new UserInfoShared(context);
            userInfoShared.recordLoginInfo((UserInfo) info.getResult());
        }

        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
