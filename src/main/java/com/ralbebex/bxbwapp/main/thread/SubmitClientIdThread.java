/*
 * Posts the current user's id and the given client id to the server on a background thread; the
 * response is discarded and nothing is reported back to the caller.
 */
package com.ralbebex.bxbwapp.main.thread;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

public class SubmitClientIdThread extends Thread {

	private String clientId = "";

	private final String SUBMIT_CLIENTID_URL = "http://203.0.113.1/bxbw/saveClient.html";

	public SubmitClientIdThread(String clientId) {
		this.clientId = clientId;
	}
	
	public void run(){
		super.run();
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("userId", BxbwApplication.userInfo.getUserId());
		map.put("clientId", this.clientId);
		
		HttpConnUtil.doPost(SUBMIT_CLIENTID_URL, map);
	}
}
