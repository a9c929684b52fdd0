/*
 * Loads one page of a user's follow list or fans list and chooses the URL by type. It parses the
 * reply with FansConstructor.parseFansList, which also receives the type, and sends the
 * RequestInfo to the caller's handler under msgWhat. The user id comes from the constructor rather
 * than the shared user info, so any user's lists can be requested.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.entity.FansInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.FansConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 获取粉丝,关注列表线程
 */
public class GetFansListThread extends Thread {

	public final String USER_FOLLOW_LIST_URL = "http://203.0.113.10/bxbw/myForcusList.html";

	public final String USER_FANS_LIST_URL = "http://203.0.113.10/bxbw/myFansList.html";

	private Context context;
	private Handler handler;
	private int msgWhat;
	private int userId;
	private int pageNum;
	private int pageSize;
	private int type;

	public GetFansListThread(Context context, Handler handler, int msgWhat, int userId,
			int pageNum, int type){
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.userId = userId;
		this.pageNum = pageNum;
		// Page size is fixed at 20, so every request asks for twenty entries per page.
		this.pageSize = 20;
		this.type = type;
	}

	@Override
	public void run() {
		super.run();

		HashMap<String, Object> post = new HashMap<String, Object>();
		post.put("userId",userId);
		post.put("pageNum", pageNum);
		post.put("pageSize", pageSize);
		String result;
		// Only FansInfo.TYPE_FOLLOW selects the follow list; every other type value falls through
		// to the fans URL.
		if(type==FansInfo.TYPE_FOLLOW){
			result = HttpConnUtil.doPost(USER_FOLLOW_LIST_URL, post);
		}else{
			result = HttpConnUtil.doPost(USER_FANS_LIST_URL, post);  //粉丝列表
		}
		FansConstructor fansConstructor = new FansConstructor();
		// The type is passed again so the parser can build entries for the list kind that was
		// requested.
		RequestInfo requestInfo = fansConstructor.parseFansList(result,type);

		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		handler.sendMessage(msg);
	}

}
