/*
 * Follows or unfollows another user on a background thread. run picks the action code from
 * isDelete and posts the target's id and the current user's id. When the server returns "0001",
 * run adjusts the locally stored follow count by one. It then sends the parsed RequestInfo to the
 * caller's Handler, with the list position in arg1.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

public class SubmitFollowThread extends Thread {

	private Context context = null;
	private Handler handler = null;
	//与页面相对应的msgWhat
	private int msgWhat = 0;
	//加关注的类型(true为取消关注，false为关注)
	private boolean isDelete = false;
	//被关注人or被取消关注人的id
	private int fansId = 0;
	//item的position
	private int position = 0;
	
	private final String SUBMIT_FOLLOW_URL = "http://203.0.113.1/bxbw/addForcus.html";
	
	/**
	 * Action codes sent as actionType: AT1 when isDelete is false (follow), AT2 when it is true
	 * (unfollow).
	 */
	private final String ADD_FOLLOW = "AT1";
	private final String DELETE_FOLLOW = "AT2";

	
	public SubmitFollowThread(Context context, Handler handler, int msgWhat, int fansId,int position, boolean isDelete){
		this.context = context;
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.fansId = fansId;
		this.position = position;
		this.isDelete = isDelete;
		
	}
	
	public void run(){
		super.run();
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		String str_isDelete;
		
		if (!isDelete) {
			str_isDelete = ADD_FOLLOW;
		} else {
			str_isDelete = DELETE_FOLLOW; 
		}
		
		// The person being followed goes under userId and the current user under userFansId, not
		// the other way round.
		map.put("userId", fansId);//被关注
		map.put("userFansId", BxbwApplication.userInfo.getUserId());//点关注
		map.put("actionType", str_isDelete);
		
		String result = HttpConnUtil.doPost(SUBMIT_FOLLOW_URL, map);
		
		UserConstructor userConstructor = new UserConstructor();
		RequestInfo requestInfo = userConstructor.parseBaseData(result);
		requestInfo.setResult(result.toString());
		
		// The local count changes only on success, so a failed request leaves it as it was; for
		// example, a successful unfollow calls changeFollowCount(-1).
		if (requestInfo.getReturnCode().equals("0001")) {
			//关注成功以后，本地也要加关注数量记录
			UserInfoShared userInfoShared = new UserInfoShared(context);
			if (isDelete) {
				userInfoShared.changeFollowCount(-1);
			} else {
				userInfoShared.changeFollowCount(1);
			}
		}
		
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = requestInfo;
		// Carrying the position lets the handler update the list item that started the request.
		msg.arg1 = position;
		handler.sendMessage(msg);
	}
}
