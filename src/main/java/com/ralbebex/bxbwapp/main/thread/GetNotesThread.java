/*
 * Builds 20 NoteInfo entries locally, without a network request, and sends them to the caller's
 * handler inside a RequestInfo with return code "0001" and what set to msgWhat. Each entry's
 * content, date, time and subject text end in its index.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.entity.NoteInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取E笔记列表信息线程
 */
public class GetNotesThread extends Thread {
	
	private Context context;
	private Handler handler;
	private int msgWhat;
	
	public GetNotesThread(Context context, Handler handler, int msgWhat) {
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;
	}

	public void run() {
		super.run();
		RequestInfo info = new RequestInfo();
		info.setReturnCode("0001");
		List<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
		for(int i=0; i<20; i++) {
			NoteInfo noteInfo = new NoteInfo();
			noteInfo.setContent("E\u7b14\u8bb0\u7684\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\u6d4b\u8bd5\u4fe1\u606f\uff1a"
					+ i);
			noteInfo.setData("日期:" + i);
			noteInfo.setTime("时间：" + i);
			// Source alternates with the index: even entries get 1 and odd entries 0, so for i = 0
			// to 3 the sources are 1, 0, 1, 0.
			if(i%2 == 0) {
				noteInfo.setSource(1);
			} else {
				noteInfo.setSource(0);
			}
			noteInfo.setSubjectName("科目：" + i);
			noteInfos.add(noteInfo);
		}
		// The handler reaches the list through the RequestInfo result carried in msg.obj.
		info.setResult(noteInfos);
		
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = info;
		handler.sendMessage(msg);
	}
}
