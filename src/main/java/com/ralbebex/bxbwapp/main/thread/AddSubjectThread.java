/*
 * Sends one subject change for the logged-in user to the server on a background thread, posting
 * the user id from the shared BxbwApplication.userInfo, the subject code and an action type. The
 * response is not read and no handler is notified, so the caller gets no result back.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 添加科目，删除科目线程
 */
public class AddSubjectThread extends Thread {
    /**
     * Action-type codes for the actionType field; whatever value the constructor receives is
     * posted unchanged.
     */
    public static final String ACTION_ADD = "AT1";
    public static final String ACTION_DELETE = "AT2";
    public static final int DELETE_YES = 0;//删除成功标志
    public static final int DELETE_NO = 1;//删除失败标志

    private final String REG_VERI_URL = "http://203.0.113.10/bxbw/saveUserSubject.html";

    private Context context;
    private String subjectId;
    private String action;

    public AddSubjectThread(Context context, String subjectId, String action) {
        this.context = context;
        this.subjectId = subjectId;
        this.action = action;
    }

    public void run() {
        super.run();

        HashMap<String, Object> post = new HashMap<String, Object>();
        // BxbwApplication.userInfo must already hold a logged-in user when run starts, because
        // getUserId is called on it here.
        post.put("userId", BxbwApplication.userInfo.getUserId());
        post.put("subjectCode",subjectId);
        post.put("actionType",action);

        if(action == ACTION_ADD){
            HttpConnUtil.doPost(REG_VERI_URL, post);
        }else{
            HttpConnUtil.doPost(REG_VERI_URL, post);
        }
    }
}
