/*
 * Fetches the message-notification counts for the logged-in user. run posts only the user id,
 * parses the reply with MsgNotifyConstructor.parseGetMsgNotify, and sends the RequestInfo to the
 * caller's handler in obj with what set to msgWhat.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.MsgNotifyConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 获取登录消息通知提示线程
 */
public class GetMsgNotifyThread extends Thread {

	private final String GET_MSG_NOTIFY_URL = "http://203.0.113.10/bxbw/messageCount.html";

	private Context context;
	private Handler handler;
	private int msgWhat;

	public GetMsgNotifyThread(Context context, Handler handler, int msgWhat){
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;
	}

	@Override
	public void run() {
		super.run();

		HashMap<String, Object> post = new HashMap<String, Object>();
		// BxbwApplication.userInfo must already hold a logged-in user when run starts, because
		// getUserId is called on it here.
		post.put("userId", BxbwApplication.userInfo.getUserId());

		String result = HttpConnUtil.doPost(GET_MSG_NOTIFY_URL, post);
		MsgNotifyConstructor msgNotifyConstructor = new MsgNotifyConstructor();
		RequestInfo requestInfo = msgNotifyConstructor.parseGetMsgNotify(result);

		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		handler.sendMessage(msg);
	}

}
