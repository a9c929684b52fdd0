/*
 * Posts a comment on a share on a background thread. The comment can go on the share itself or on
 * another comment. run sends the text, share id, comment level and parent id with the current
 * user's id. It parses the reply with parseBaseData and passes the RequestInfo to the caller's
 * Handler. Unlike the reply thread for questions, it sends no image and changes no local data.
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

/**
 * 提交回复线程
 */
public class SubmitShareReplyThread extends Thread {

	private Context context = null;
	private Handler handler = null;
	// 与页面相对应的msgWhat
	private int msgWhat = 0;

	private String content = ""; // 回复内容
	private int shareId = 0; // 该条回复所属于的shareid
	private int parentId; // 回复别人的评论id(若回的分享则是评论id)
	private int replyType; // 回复类型 1对于分享的回复，2对其他人评论的进行评论，进行评论的

	/**
	 * Values for replyType, sent as the integer commentLevel.
	 */
	public final static int REPLY_FOR_SHARE = 1;
	public final static int COMMENT_FOR_REPLY = 2;

	private final String REPLY_SHARE_URL = "http://203.0.113.1/bxbw/saveShareComment.html";

	public SubmitShareReplyThread(Context context, Handler handler,
			int msgWhat, String content, int shareId, int parentId,
			int replyType) {
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;

		this.content = content;
		this.shareId = shareId;
		this.parentId = parentId;
		this.replyType = replyType;
	}

	public void run() {
		super.run();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BxbwApplication.userInfo.getUserId());
		map.put("shareId", shareId);
		map.put("commentDesc", content);
		// The int replyType goes as commentLevel, e.g. 2 when commenting on another comment.
		map.put("commentLevel", replyType);
		map.put("parentId", parentId);

		String result = HttpConnUtil.doPost(REPLY_SHARE_URL, map);

		UserConstructor userConstructor = new UserConstructor();
		RequestInfo requestInfo = userConstructor.parseBaseData(result);

		// msg.obj carries the parsed reply; the handler reads its return code to tell success from
		// failure.
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		handler.sendMessage(msg);
	}
}
