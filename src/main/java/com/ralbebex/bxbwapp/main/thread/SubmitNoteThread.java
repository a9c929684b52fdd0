package com.ralbebex.bxbwapp.main.thread;

/**
 * 笔记提交线程
 */
public class SubmitNoteThread extends Thread {

	public static final String PUBLISH_NOTE_TYPE_ADD = "AT1";
	public static final String PUBLISH_NOTE_TYPE_CHANGE = "AT2";
	public static final String PUBLISH_NOTE_TYPE_DELETE = "AT3";
	
	
	private String PUBLISH_NOTE_URL = "http://203.0.113.1/bxbw/eNote.html";
	
	public SubmitNoteThread(){
		
	}
	
	public void run(){
		super.run();
	}
}
