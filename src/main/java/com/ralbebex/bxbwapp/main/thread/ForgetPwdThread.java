/*
 * Resets a password by phone number. run posts the mobile number, the MD5 digest of the new
 * password and the verification code, parses the reply with UserConstructor.parseForgetPwd, and
 * hands the RequestInfo to the caller's handler under msgWhat. Unlike the password-change thread,
 * it updates no local user data; the handler decides what to do with the result.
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

/**
 * 忘记密码线程
 */
public class ForgetPwdThread extends Thread {
	
	private final String FORGET_PWD_URL = "http://203.0.113.10/bxbw/resetPwd.html";
	
	private Context context;
	private Handler handler;
	private int msgWhat;
	private String phone;
	private String password;
	private String veriCode;
	
	public ForgetPwdThread(Context context, Handler handler, int msgWhat, String phone, String password, String veriCode) {
		this.handler = handler;
		this.context = context;
		this.msgWhat = msgWhat;
		this.phone = phone;
		this.password = password;
		this.veriCode = veriCode;
	}

	public void run() {
		super.run();
		HashMap<String, Object> post = new HashMap<String, Object>();
		post.put("mobile", phone);
		// Only the MD5 digest of the new password is sent, the same form the password-change
		// thread posts as newPassword.
		post.put("newPassword", MD5Util.getMD5(password));
		post.put("verifyCode", veriCode);
		
		String result = HttpConnUtil.doPost(FORGET_PWD_URL, post);
		UserConstructor uConstructor = new UserConstructor();
		RequestInfo requestInfo = uConstructor.parseForgetPwd(result);
		
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		handler.sendMessage(msg);
	}
}
