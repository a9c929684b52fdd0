/*
 * Publishes a new note on a background thread. The constructor encodes every bitmap in the shared
 * list Bimp.picBmp and joins the results into one semicolon-separated string. run sends that
 * string with the content, subject code and action code AT1. It parses the reply with
 * parseBaseData and passes the RequestInfo to the caller's Handler under msgWhat.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.publish.Bimp;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.Base64Util;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 笔记提交线程
 */
public class SubmitNoteThread extends Thread {

	/**
	 * Action codes for the note endpoint; run here sends only PUBLISH_NOTE_TYPE_ADD.
	 */
	public static final String PUBLISH_NOTE_TYPE_ADD = "AT1";
	public static final String PUBLISH_NOTE_TYPE_CHANGE = "AT2";
	public static final String PUBLISH_NOTE_TYPE_DELETE = "AT3";
	
	
	private String PUBLISH_NOTE_URL = "http://203.0.113.1/bxbw/eNote.html";
	
	private Context context = null;
	private Handler handler = null;
	//与页面相对应的msgWhat
	private int msgWhat = 0;
	//笔记内容
	private String content = "";
	//选择科目后，获得科目编号
	private String subjectId = "";
	//图片，多张之间用;隔开
	private String pic = "";
	
	public SubmitNoteThread(){
		
	}
	
	public SubmitNoteThread(Context context, Handler handler, int msgWhat,
			String content, String subjectId){
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.content = content;
		this.subjectId = subjectId;

		Base64Util base64Util = new Base64Util();
		// Bimp.picBmp is read once, at construction; pictures added to the list later are not sent
		// by this instance.
		for (Bitmap bmp : Bimp.picBmp) {
			// A separator goes only before the second and later images: with bitmaps A, B and C,
			// pic becomes "A", then "A;B", then "A;B;C", and an empty list leaves it "".
			pic += (pic.equals("") ? "" : ";") + base64Util.Bitmap2StrByBase64(bmp);
		}
	}
	
	public void run(){
		super.run();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", BxbwApplication.userInfo.getUserId());
		map.put("actionType", PUBLISH_NOTE_TYPE_ADD);
		map.put("content", content);
		map.put("subjectCode", subjectId);
		map.put("imageBase64Str", pic);

		String result = HttpConnUtil.doPost(PUBLISH_NOTE_URL, map);

		UserConstructor userConstructor = new UserConstructor();
		RequestInfo requestInfo = userConstructor.parseBaseData(result);

		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		handler.sendMessage(msg);
	}
}
