/*
 * Publishes either a question or a share on a background thread, chosen by publishType. The
 * constructor encodes the optional static picBmp. run builds one request, choosing the description
 * key and the endpoint by publishType, and parses the reply with parseLogin. On "0001", run stores
 * the returned UserInfo through UserInfoShared before handing the RequestInfo to the caller's
 * Handler.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.Base64Util;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 发表分享/问题线程
 */
public class SubmitQuestThread extends Thread {

    private Context context = null;
    private Handler handler = null;
    // 与页面相对应的msgWhat
    private int msgWhat = 0;
    //发布的内容
    private String content = "";
    //选择科目后，获得科目编号
    private String subjectId = "";
    //悬赏分数
    private String reward = "";
    //发布内容的类型,publishType, 0为问题, 1为分享
    private int publishType;
    //图片
    private String pic = "";
    //图片bitmap
    public static Bitmap picBmp = null;

    //发布问题的接口
    private String PUBLISH_QUEST_URL = "http://203.0.113.1/bxbw/askQuestion.html";
    //发表分享的接口
    private String PUBLISH_SHARE_URL = "http://203.0.113.1/bxbw/saveShare.html";

    /**
     * reward must be a decimal integer string, because run passes it to Integer.valueOf;
     * publishType 0 means question and any other value means share.
     */
    public SubmitQuestThread(Context context, Handler handler, int msgWhat,
                             String content, String subjectId, String reward,
                              int publishType) {
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;

        this.content = content;
        this.subjectId = subjectId;
        this.reward = reward;
        this.publishType = publishType;

        Base64Util base64Util = new Base64Util();
        // The static picBmp is read here, so it has to be assigned before construction; with none
        // set, pic stays "".
        if (picBmp != null) {
            pic = base64Util.Bitmap2StrByBase64(picBmp);
        }
    }

    public void run() {
        super.run();
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("userId", BxbwApplication.userInfo.getUserId());

        // Only 0 selects the question key; every other value, not just 1, falls into the share
        // branch, and the same test picks the URL below.
        if (publishType == 0) {
            map.put("questionDesc", content);
        } else {
            map.put("shareDesc", content);
        }

        map.put("subjectCode", subjectId);

        // Integer.valueOf throws NumberFormatException for a value such as "" or "abc", which ends
        // run before the post, so the handler gets no message.
        map.put("taskScore", Integer.valueOf(reward));

        map.put("imageBase64Str", pic);

        String result = "";

        //0为问题, 1为分享
        if (publishType == 0) {
            //问题
            result = HttpConnUtil.doPost(PUBLISH_QUEST_URL, map);
        } else {
            //分享
            result = HttpConnUtil.doPost(PUBLISH_SHARE_URL, map);
        }
        UserConstructor userConstructor = new UserConstructor();
        RequestInfo requestInfo = userConstructor.parseLogin(result, true);
        
        // On success the reply's result is cast to UserInfo and written to local preferences, so
        // the stored profile matches what the server returned.
        if(requestInfo.getReturnCode().equals("0001")) {
			UserInfo infoForChange = (UserInfo) requestInfo.getResult();
			
			UserInfoShared usInfoShared = new UserInfoShared(context);
			usInfoShared.recordLoginInfo(infoForChange);
		}

        // The message is sent whether or not the request succeeded; the handler checks the return
        // code in msg.obj.
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = requestInfo;
        handler.sendMessage(msg);
    }
}
