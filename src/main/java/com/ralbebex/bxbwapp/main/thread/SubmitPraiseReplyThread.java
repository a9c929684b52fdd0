/*
 * Sends a like for a share or a question on a background thread. It posts the target id, the
 * current user's id and the type code. The response is not read and no message is sent back.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 分享的赞和问题的赞
 */
public class SubmitPraiseReplyThread extends Thread {
	private Context context = null;
	private int answerId = 0; // 分享或问题id
	private String praiseType = ""; // 要求S为分享，A为问题

	/**
	 * Pass one of these as praiseType; the value is sent unchanged as superType.
	 */
	public static final String PRAISE_TYPE_SHARE = "S";
	public static final String PRAISE_TYPE_QUEST = "A";

	private final String SUBMIT_PRAISE_REPLY_URL = "http://203.0.113.1/bxbw/addPraise.html";

	public SubmitPraiseReplyThread(Context context, int answerId,
			String praiseType) {
		this.context = context;
		this.answerId = answerId;
		this.praiseType = praiseType;
	}

	public void run() {
		super.run();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("superId", answerId);
		map.put("userId", BxbwApplication.userInfo.getUserId());
		map.put("superType", praiseType);
		HttpConnUtil.doPost(SUBMIT_PRAISE_REPLY_URL, map);
	}
}
