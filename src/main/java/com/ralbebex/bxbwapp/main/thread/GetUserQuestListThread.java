/*
 * Loads one page of a user's answers, shares or questions in the background. The constructor turns
 * the caller's questStatus into two request strings: adoption for the answer list and
 * questStatusId for the question list. run picks one of three endpoints by questType, sends only
 * the fields that endpoint uses, parses with QuestConstructor.parseGetQuestList and posts the
 * RequestInfo to the Handler. Nothing is written to the local database.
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

public class GetUserQuestListThread extends Thread {

    /**
     * 当questType == 3时，获取用户的回答列表时，
     * 根据questStatus传入的不同，生成前台所需的数据
     */
    private String adoption;//是否被采纳，可以为null
    private String questStatusId;//是否已解决，"QS3"表示已回答已解决，"QS1"表示未解决，当为空字符串时表示未解决未关闭与已解决的都要
    private final String GET_MY_ANSWER_LIST_URL = "http://203.0.113.10/bxbw/myAnswer.html";
    private final String GET_MY_QUEST_LIST_URL = "http://203.0.113.10/bxbw/questionList.html";
    private final String GET_MY_SHARE_LIST_URL = "http://203.0.113.10/bxbw/shareList.html";

    private Context context;
    private Handler handler;
    private int msgWhat;
    private int pageNum;
    private int pageSize;
    //使用questType去标识请求的类型，questType = 3为回答列表，questType = 5为分享列表，其余为问题列表
    private int questType;
    private int userId;

    public GetUserQuestListThread(Context context, Handler handler, int msgWhat, int pageNum, int questStatus, int questType, int userId) {
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.pageNum = pageNum;
        pageSize = 10;
        this.questType = questType;
        this.userId = userId;
        // RESOLVED maps to "Y" and "QS3", UNRESOLVED to "N" and "QS1", and ALL to two empty
        // strings. Any other questStatus matches no case and leaves both fields null.
        switch (questStatus) {
            case QuestInfo.QUEST_STATUS_RESOLVED:
                adoption = "Y";
                questStatusId = "QS3";
                break;
            case QuestInfo.QUEST_STATUS_UNRESOLVED:
                adoption = "N";
                questStatusId = "QS1";
                break;
            case QuestInfo.QUEST_STATUS_ALL:
                adoption = "";
                questStatusId = "";
                break;
        }
    }

    @Override
    public void run() {
        super.run();
        //调用网络获取问题列表
        HashMap<String, Object> map = new HashMap<String, Object>();
        String jsonReturn;
        // The answer list sends the target user as userId plus the adoption flag, with no viewer
        // id; questStatusId is not used here.
        if (questType == QuestInfo.QUEST_TYPE_MY_ANSWER) {
            map.put("userId", userId);
            map.put("isSelected", adoption);
            map.put("pageNum", pageNum);
            map.put("pageSize", pageSize);
            jsonReturn = HttpConnUtil.doPost(GET_MY_ANSWER_LIST_URL, map);
        } else if (questType == QuestInfo.QUEST_TYPE_MY_SHARE) {
            map.put("userId", BxbwApplication.userInfo.getUserId());
            map.put("sUserId", userId);
            map.put("pageNum", pageNum);
            map.put("pageSize", pageSize);
            jsonReturn = HttpConnUtil.doPost(GET_MY_SHARE_LIST_URL, map);
        } else{
            map.put("userId", BxbwApplication.userInfo.getUserId());
            map.put("qUserId", userId);
            map.put("questionStatusCode", questStatusId);
            map.put("pageNum", pageNum);
            map.put("pageSize", pageSize);
            jsonReturn = HttpConnUtil.doPost(GET_MY_QUEST_LIST_URL, map);
        }

        QuestConstructor questConstructor = new QuestConstructor();
        RequestInfo info = questConstructor.parseGetQuestList(jsonReturn, questType);

        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = info;
        handler.sendMessage(msg);
    }

}
