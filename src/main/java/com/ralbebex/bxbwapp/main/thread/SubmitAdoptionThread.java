/*
 * Marks an answer as adopted. run posts the answerer's id as userId together with the answer,
 * question and asker ids, parses the reply with UserConstructor.parseBaseData and sends the
 * RequestInfo to the Handler. The message also carries questionId in arg1 and answerId in arg2, so
 * the handler knows which answer the result belongs to without reading obj.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 由提出问题的人，将回答的人所给出的答案点击采纳后，
 * 发起请求将该回答标记为"采纳"的线程
 */
public class SubmitAdoptionThread extends Thread{
    private final String SUBMIT_ADOPTION_QUEST_URL = "http://203.0.113.10/bxbw/asRightAnswer.html";

    private Context context;
    private Handler handler;
    private int msgWhat;
    private int questionId;
    private int answerId;
    private int answerUserId;
    private int questionUserId;

    public SubmitAdoptionThread(Context context, Handler handler, int msgWhat, int answerUserId, int answerId, int questionId, int questionUserId){
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.answerUserId = answerUserId;
        this.answerId = answerId;
        this.questionId = questionId;
        this.questionUserId = questionUserId;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String,Object> map = new HashMap<String, Object>();
        // userId here is the answerer, not the logged-in user, and the asker is sent separately as
        // questionUserId.
        map.put("userId",answerUserId);
        map.put("answerId", answerId);
        map.put("questionId", questionId);
        map.put("questionUserId", questionUserId);

        String jsonReturn = HttpConnUtil.doPost(SUBMIT_ADOPTION_QUEST_URL, map);
        UserConstructor userConstructor = new UserConstructor();
        RequestInfo info =  userConstructor.parseBaseData(jsonReturn);

        Message msg = new Message();
        msg.what = msgWhat;
        msg.arg1 = questionId;
        msg.arg2 = answerId;
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
