/*
 * Fetches one page of the logged-in user's adoption messages. run posts the user id, message type
 * "MT2", the page number and a page size of 10. It parses the reply with
 * QuestNotifyConstructor.parseGetAdoptionList and passes the RequestInfo to the caller's handler
 * under msgWhat. The URL is the same one GetAnswerListThread uses; only the message type and the
 * parser differ.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.QuestNotifyConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 获取收采纳列表线程
 */
public class GetAdoptionListThread extends Thread {
	
	private final String GET_ADOPTION_LIST_URL = "http://203.0.113.10/bxbw/notReadMessage.html";

	private Context context;
	private Handler handler;
	private int msgWhat;
	private int pageNum;
	private int pageSize;

	public GetAdoptionListThread(Context context, Handler handler, int msgWhat,
			int pageNum){
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.pageNum = pageNum;
		// Page size is fixed at 10 rather than taken from the caller, so every request asks for
		// ten entries per page.
		this.pageSize = 10;
	}

	@Override
	public void run() {
		super.run();

		HashMap<String, Object> post = new HashMap<String, Object>();
		post.put("userId", BxbwApplication.userInfo.getUserId());
		// "MT2" selects this kind of message; the answer list posts "MT1" to the same URL.
		post.put("messageType", "MT2");
		post.put("pageNum", pageNum);
		post.put("pageSize", pageSize);

		String result = HttpConnUtil.doPost(GET_ADOPTION_LIST_URL, post);
		QuestNotifyConstructor questNotifyConstructor = new QuestNotifyConstructor();
		RequestInfo requestInfo = questNotifyConstructor.parseGetAdoptionList(result);

		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		handler.sendMessage(msg);
	}

}
