/*
 * Posts an answer to a question, or a comment on an answer, on a background thread. The
 * constructor encodes the optional static picBmp. run sends the text, question id, question
 * author's id, parent id and reply type with the current user's id. On return code "0001", the
 * returned UserInfo is saved to local preferences, and the RequestInfo then goes to the caller's
 * Handler under msgWhat.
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
 * 提交回复
 */
public class SubmitReplyThread extends Thread {

    private Context context = null;
    private Handler handler = null;
    //与页面相对应的msgWhat
    private int msgWhat = 0;

    private String content = "";
    private int questId = 0;
    private int questAuthorId = 0;
    private int parentId;
    private String replyType = "";
    private String pic = "";

    /**
     * Values for replyType, sent unchanged as answerType.
     */
    public final static String REPLY_FOR_QUEST = "A";
    public final static String COMMENT_FOR_REPLY = "C";

    /**
     * Shared by all instances and read only in the constructor, so it must be set before the
     * thread object is created.
     */
    public static Bitmap picBmp = null;

    private final String REPLY_QUEST_URL = "http://203.0.113.1/bxbw/answer.html";

    public SubmitReplyThread(Context context, Handler handler, int msgWhat, String content, int questId,
                             int questAuthorId, int parentId, String replyType) {
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;

        this.content = content;
        this.questId = questId;
        this.questAuthorId = questAuthorId;
        this.parentId = parentId;
        this.replyType = replyType;

        Base64Util base64Util = new Base64Util();
        if (picBmp != null) {
            pic = base64Util.Bitmap2StrByBase64(picBmp);
        }
    }

    public void run() {
        super.run();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BxbwApplication.userInfo.getUserId());
        map.put("answerDesc", content);
        map.put("questionId", questId);
        map.put("questionUserId", questAuthorId);
        map.put("imageBase64Str", pic);
        map.put("answerType", replyType);
        // All seven fields are sent on every call whatever the reply type, so parentId is always
        // included.
        map.put("parentId", parentId);

        String result = HttpConnUtil.doPost(REPLY_QUEST_URL, map);

        UserConstructor userConstructor = new UserConstructor();
        RequestInfo requestInfo = userConstructor.parseLogin(result, true);
        
        // Only a "0001" reply refreshes the stored user record; any other code leaves local data
        // unchanged.
        if(requestInfo.getReturnCode().equals("0001")) {
			UserInfo infoForChange = (UserInfo) requestInfo.getResult();
			
			UserInfoShared usInfoShared = new UserInfoShared(context);
			usInfoShared.recordLoginInfo(infoForChange);
		}

        // The handler receives the parsed reply in msg.obj for success and failure alike.
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = requestInfo;
        handler.sendMessage(msg);
    }
}
