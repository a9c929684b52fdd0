/*
 * Fetches the detail of one question or one share on a background thread. run builds a POST form
 * from the current user's id and the constructor's arguments, and picks the share or question
 * endpoint by questType. It parses the reply with QuestConstructor and posts the resulting
 * RequestInfo to the caller's Handler under msgWhat. Like any Thread, an instance can be started
 * only once, so each page needs a new instance.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.QuestConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

public class GetQuestDetailThread extends Thread{

    /**
     * The two endpoints differ in the key names run sends as well as the URL, and the same
     * questType test picks both.
     */
    private final String GET_QUEST_DETAIL_URL = "http://203.0.113.10/bxbw/questionDetail.html";
    private final String GET_SHARE_DETAIL_URL = "http://203.0.113.10/bxbw/shareDetail.html";


    private Context context;
    private Handler handler;
    private int msgWhat;
    private int questionId;
    private int pageNum;
    private int pageSize;
    /**
     * Sent as isQueryShare for the two share types and as isQueryQuestion otherwise.
     */
    private boolean isQueryQuestion;
    private boolean isSelf;//标识当前获取的消息是否属于自己

    //发送给后台请求的questionId，若questType＝2或5，则使用shareId命名
    private int questType;

    public GetQuestDetailThread(Context context, Handler handler, int msgWhat, int questionId, int questType, int pageNum, boolean isQueryQuestion, boolean isSelf){
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.questionId = questionId;
        this.questType = questType;
        this.pageNum = pageNum;
        // Page size is fixed at 10 per request, while pageNum comes from the caller.
        pageSize = 10;
        this.isQueryQuestion = isQueryQuestion;
        this.isSelf = isSelf;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("userId",BxbwApplication.userInfo.getUserId());
        // QUEST_TYPE_SHARE and QUEST_TYPE_MY_SHARE send shareId and use the share endpoint; every
        // other questType, including unknown values, sends questionId and is treated as a
        // question.
        if(questType == QuestInfo.QUEST_TYPE_SHARE || questType == QuestInfo.QUEST_TYPE_MY_SHARE)
            map.put("shareId",questionId);
        else
            map.put("questionId",questionId);
        map.put("pageNum",pageNum);
        map.put("pageSize",pageSize);
        if(questType == QuestInfo.QUEST_TYPE_SHARE || questType == QuestInfo.QUEST_TYPE_MY_SHARE)
            map.put("isQueryShare",isQueryQuestion);
        else
            map.put("isQueryQuestion",isQueryQuestion);

        String jsonReturn;
        if(questType == QuestInfo.QUEST_TYPE_SHARE || questType == QuestInfo.QUEST_TYPE_MY_SHARE)
            jsonReturn = HttpConnUtil.doPost(GET_SHARE_DETAIL_URL, map);
        else
            jsonReturn = HttpConnUtil.doPost(GET_QUEST_DETAIL_URL, map);
        QuestConstructor questConstructor = new QuestConstructor();
        RequestInfo info =  questConstructor.parseGetQuestDetail(jsonReturn,questType);
        // The parsed RequestInfo travels in obj and msgWhat lets one Handler tell requests apart;
        // the Handler processes it on its own Looper's thread, not on this worker thread.
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
