/*
 * Submits a real-name verification on a background thread. The constructor stores the name and ID
 * card number. If the static picBmp has been set before construction, the constructor also turns
 * that bitmap into a Base64 string. run posts these fields with the current user's id and parses
 * the reply through UserConstructor.parseLogin. It then hands the resulting RequestInfo to the
 * caller's Handler under msgWhat. The image is read in the constructor, not in run, so picBmp must
 * be assigned before the thread object is created.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.Base64Util;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

/**
 * 提交实名认证
 */
public class SubmitAttestThread  extends Thread {

    private Context context = null;
    private Handler handler = null;
    //与页面相对应的msgWhat
    private int msgWhat = 0;

    private String realName,realIDCard;
    private String pic = "";

    /**
     * Static, so one bitmap is shared by every instance; this class never resets it, so whatever
     * is left here is encoded again by the next construction.
     */
    public static Bitmap picBmp = null;

    private String SUBMIT_ATTEST_TYPE_URL = "http://203.0.113.1/bxbw/verifiedStuff.html";

    public SubmitAttestThread(Context context, Handler handler, int msgWhat,
                              String realName, String realIDCard, int verifyType) {
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;

        this.realName = realName;
        this.realIDCard = realIDCard;

        Base64Util base64Util = new Base64Util();
        // With no bitmap, pic stays the empty string and imageBase64Str is still sent, just empty.
        if (picBmp != null) {
            pic = base64Util.Bitmap2StrByBase64(picBmp);
            Log.d("test", "传到实名认证线程来的图片");
        }
    }

    public void run(){
        super.run();
        HashMap<String, Object> map = new HashMap<>();

        // The user id is read from the application-wide userInfo when run executes, not when the
        // thread is built.
        map.put("userId", BxbwApplication.userInfo.getUserId());
        map.put("realName", realName);
        map.put("idCardNo", realIDCard);
        map.put("imageBase64Str", pic);

        Log.d("test", "提交认证发送的图片");
        String result = HttpConnUtil.doPost(SUBMIT_ATTEST_TYPE_URL, map);

        UserConstructor userConstructor = new UserConstructor();
        RequestInfo requestInfo = userConstructor.parseLogin(result, true);

        // The parsed result travels in msg.obj, and the page tells replies apart by msg.what.
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = requestInfo;
        handler.sendMessage(msg);
    }
}
