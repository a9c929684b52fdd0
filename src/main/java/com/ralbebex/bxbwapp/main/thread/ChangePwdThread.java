/*
 * Changes the logged-in user's password. run posts the account, the stored password and the MD5
 * digest of the new one, then parses the reply with UserConstructor.parseForgetPwd. On success it
 * updates the in-memory and persisted password before reporting. The handler gets the parsed
 * RequestInfo in obj under msgWhat whether or not the change succeeded.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;
import com.ralbebex.bxbwapp.main.util.MD5Util;

import java.util.HashMap;

/**
 * 修改密码线程
 */
public class ChangePwdThread extends Thread {
	private final String CHANGE_PWD_URL = "http://203.0.113.10/bxbw/modifyPwd.html";
	
	private Context context;
	private Handler handler;
	private int msgWhat;
	private String password;
	
	public ChangePwdThread(Context context, Handler handler, int msgWhat, String password) {
		this.handler = handler;
		this.context = context;
		this.msgWhat = msgWhat;
		this.password = password;
	}
	
	public void run() {
		super.run();
		HashMap<String, Object> post = new HashMap<String, Object>();
		post.put("mobile", BxbwApplication.userInfo.getLoginAccount());
		// The stored password is posted as held in userInfo; after a successful change that value
		// is the MD5 digest set below.
		post.put("password", BxbwApplication.userInfo.getPassword());
		post.put("newPassword", MD5Util.getMD5(password));
		
		String result = HttpConnUtil.doPost(CHANGE_PWD_URL, post);
		UserConstructor uConstructor = new UserConstructor();
		RequestInfo requestInfo = uConstructor.parseForgetPwd(result);
		
		//修改密码成功后，保存本地的密码信息
		if(requestInfo.getReturnCode().equals("0001")) {
			BxbwApplication.userInfo.setPassword(MD5Util.getMD5(password));
			UserInfoShared userInfoShared = new UserInfoShared(context);
			// Writes the updated userInfo through UserInfoShared, which uses the context given to
			// the constructor.
			userInfoShared.changeAllUserInfo();
		}
		
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		handler.sendMessage(msg);
	}
}
