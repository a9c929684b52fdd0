/*
 * Sends user feedback text with the current user's id on a background thread. It parses the reply
 * with parseBaseData and passes the resulting RequestInfo to the caller's Handler under msgWhat.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

public class SuggestThread extends Thread {

	private final String SUBMIT_SUGGEST_URL = "http://203.0.113.1/bxbw/feedBack.html";
	
	private Handler handler = null;
	private String feedBackDesc;
	private int msgWhat; //用于上报handler数据
	private Context context;
	
	/**
	 * The feedback text is the third argument and msgWhat the fourth, an order that differs from
	 * the other submit threads.
	 */
	public SuggestThread(Context context, Handler handler, String suggest, int msgWhat){
		this.handler = handler;
		this.feedBackDesc = suggest;
		this.msgWhat = msgWhat;
		this.context = context;
	}
	
	public void run(){
		super.run();
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("feedBackDesc", this.feedBackDesc);
		map.put("userId", BxbwApplication.userInfo.getUserId());

		String result = HttpConnUtil.doPost(SUBMIT_SUGGEST_URL, map);

		UserConstructor userConstructor = new UserConstructor();
		// No local data changes here; the caller learns the outcome only from the return code in
		// msg.obj.
		RequestInfo requestInfo = userConstructor.parseBaseData(result);

		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		handler.sendMessage(msg);
	}
}
