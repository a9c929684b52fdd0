/*
 * Loads one page of the question or share list for the given filters on a background thread. run
 * posts the user id, author, subject, status code, keyword and paging to the list endpoint chosen
 * by questType, then parses the reply. For the unresolved, resolved and share types it rewrites
 * the local list cache through QuestListDb before the RequestInfo goes to the Handler. Because the
 * database write comes first, a handler that reads the cache after the message sees the new data.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.db.QuestListDb;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.QuestConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;
import java.util.List;

public class GetQuestListThread extends Thread{

    private final String GET_QUEST_LIST_URL = "http://203.0.113.10/bxbw/questionList.html";
    private final String GET_SHARE_LIST_URL = "http://203.0.113.10/bxbw/shareList.html";

    private Context context;
    private Handler handler;

    private int msgWhat;
    private String subjectId;
    private String questStatusId;
    private String searchKey;
    private int pageNum;
    private int pageSize;
    private int questType;
    private int authorId;


    public GetQuestListThread(Context context, Handler handler, int msgWhat, String subjectId, String questStatusId, String searchKey, int pageNum, int questType, int authorId){
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.subjectId = subjectId;
        this.questStatusId = questStatusId;
        this.searchKey = searchKey;
        this.pageNum = pageNum;
        // Fixed page size of 10, paged by the caller's pageNum.
        pageSize = 10;
        this.questType = questType;
        this.authorId = authorId;
    }

    @Override
    public void run() {
        super.run();

        //调用网络获取问题列表
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("userId", BxbwApplication.userInfo.getUserId());
        // The author filter is named sUserId for the two share types and qUserId otherwise, and
        // the same share test also chooses the endpoint below.
        if(questType == QuestInfo.QUEST_TYPE_SHARE || questType == QuestInfo.QUEST_TYPE_MY_SHARE)
            map.put("sUserId",authorId);
        else
            map.put("qUserId",authorId);
        map.put("subjectCode", subjectId);
        // The String filters are passed through unchanged, with no trimming or empty check here.
        map.put("questionStatusCode", questStatusId);
        map.put("keyWord", searchKey);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);

        String jsonReturn;
        if(questType == QuestInfo.QUEST_TYPE_SHARE || questType == QuestInfo.QUEST_TYPE_MY_SHARE)
            jsonReturn = HttpConnUtil.doPost(GET_SHARE_LIST_URL, map);
        else
            jsonReturn = HttpConnUtil.doPost(GET_QUEST_LIST_URL, map);
        QuestConstructor questConstructor = new QuestConstructor();
        RequestInfo info =  questConstructor.parseGetQuestList(jsonReturn,questType);

        //类型为0、1、2时把结果写入本地数据库
        if(questType == QuestInfo.QUEST_TYPE_UNRESOLVED || questType == QuestInfo.QUEST_TYPE_RESOLVED || questType == QuestInfo.QUEST_TYPE_SHARE){
            // All list threads lock the same shared userInfo object, so two of them cannot rewrite
            // the cache at once. Any other code that synchronizes on that object is serialized
            // with them too.
            synchronized (BxbwApplication.userInfo){

                //更新数据库
                QuestListDb questListDb = new QuestListDb(context);
                // getResult() is cast to a raw List, so the parser must put a list there for these
                // types. If info itself is null, this line throws and the Handler gets no message.
                questListDb.changeQuestListByType((List) info.getResult(), questType);
            }
        }

        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = info;
        handler.sendMessage(msg);
    }


}
