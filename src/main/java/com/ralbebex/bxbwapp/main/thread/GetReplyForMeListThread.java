/*
 * Fetches one page of "MT3" messages for the current user in the background and hands the parsed
 * RequestInfo to the caller's Handler under msgWhat. There is a single endpoint and a single
 * parser, QuestNotifyConstructor.parseGetReplyForMeList, with no type switch.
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

public class GetReplyForMeListThread extends Thread{

    private final String GET_REPLY_FOR_ME_LIST_URL = "http://203.0.113.10/bxbw/notReadMessage.html";


    private Context context;
    private Handler handler;
    private int msgWhat;
    private int pageNum;
    private int pageSize;

    public GetReplyForMeListThread(Context context, Handler handler, int msgWhat, int pageNum){
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.pageNum = pageNum;
        pageSize = 10;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("userId",BxbwApplication.userInfo.getUserId());
        // The message type is fixed in the request, so this thread only ever asks for that one
        // kind. Paging comes from pageNum with a page size of 10.
        map.put("messageType","MT3");
        map.put("pageNum",pageNum);
        map.put("pageSize",pageSize);

        String jsonReturn = HttpConnUtil.doPost(GET_REPLY_FOR_ME_LIST_URL, map);
        QuestNotifyConstructor questNotifyConstructor = new QuestNotifyConstructor();
        RequestInfo info =  questNotifyConstructor.parseGetReplyForMeList(jsonReturn);
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = info;
        handler.sendMessage(msg);
    }

}
