/*
 * Requests a verification code for a phone number. run posts the mobile number and an action type,
 * parses the reply with UserConstructor.parseGetCode, and delivers the RequestInfo to the caller's
 * handler in obj under msgWhat.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 获取验证码线程
 */
public class GetCodeThread extends Thread {
	/**
	 * Callers pass one of these codes as actionType to say whether the code is for registration or
	 * for a forgotten password; the value is posted unchanged.
	 */
	public static final String ACTION_TYPE_REGISTER = "AT5";// 注册时
	public static final String ACTION_TYPE_FORGET_PWD = "AT4";// 忘记密码时

	private final String REG_VERI_URL = "http://203.0.113.10/bxbw/sendVerifyCode.html";

	private Context context;
	private Handler handler;
	private int msgWhat;
	private String phone;
	private String actionType;

	public GetCodeThread(Context context, Handler handler, int msgWhat, String phone,
			String actionType) {
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.phone = phone;
		this.actionType = actionType;
	}

	public void run() {
		super.run();
		HashMap<String, Object> post = new HashMap<String, Object>();
		post.put("mobile", phone);
		// actionType is posted exactly as given, so a value other than the two constants reaches
		// the server as is.
		post.put("actionType", actionType);

		String result = HttpConnUtil.doPost(REG_VERI_URL, post);
		UserConstructor uConstructor = new UserConstructor();
		RequestInfo requestInfo = uConstructor.parseGetCode(result);

		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		handler.sendMessage(msg);
	}
}
