/*
 * Registers a new account in the background. run posts the phone number as mobile, the MD5 digest
 * of the password and the verification code, parses the reply with UserConstructor.parseRegister
 * and posts the RequestInfo to the Handler under msgWhat. The constructor takes the Handler before
 * the Context, the reverse order from the other threads here.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;
import com.ralbebex.bxbwapp.main.util.MD5Util;

import java.util.HashMap;

public class RegisterThread extends Thread {

    private final String REGISTER_URL = "http://203.0.113.10/bxbw/saveUser.html";
    private Handler handler;
    private Context context;
    private String phone;
    private String password;
    private String veriCode;
    private int msgWhat;

    public RegisterThread(Handler handler, Context context, int msgWhat, String phone, String password, String veriCode){
        this.handler = handler;
        this.context = context;
        this.msgWhat = msgWhat;
        this.phone = phone;
        this.password = password;
        this.veriCode = veriCode;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("mobile",phone);
        map.put("password", MD5Util.getMD5(password));
        map.put("verifyCode",veriCode);
        // Registration always sends an empty openId and account type "self", the same fields
        // LoginThread fills from its arguments.
        map.put("openId","");
        map.put("loginAccountType","self");
        String jsonReturn = HttpConnUtil.doPost(REGISTER_URL, map);
        UserConstructor userConstructor = new UserConstructor();
        RequestInfo info =  userConstructor.parseRegister(jsonReturn);

        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = info;
        handler.sendMessage(msg);

    }



}
