/*
 * Reports a note deletion to the caller's handler. run builds a RequestInfo with return code
 * "0001" and sends it under msgWhat with the list position in arg1.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.entity.RequestInfo;

/**
 * 删除E笔记
 */
public class DeleteNoteThread extends Thread {
	
	private final String DELETE_NOTE_URL = "http://203.0.113.10/bxbw/";
	
	private Context context;
	private Handler handler;
	private int msgWhat;
	private int position;
	private int noteId;
	
	public DeleteNoteThread(Context context, Handler handler, int msgWhat, int position, int noteId) {
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.position = position;
		this.noteId = noteId;
	}

	public void run() {
		super.run();
		
		RequestInfo info = new RequestInfo();
		info.setReturnCode("0001");
		Message msg = new Message();
		msg.what = msgWhat;
		// arg1 carries the list position given to the constructor, so the handler can match the
		// result to a row.
		msg.arg1 = position;
		msg.obj = info;
		handler.sendMessage(msg);
	}
}
