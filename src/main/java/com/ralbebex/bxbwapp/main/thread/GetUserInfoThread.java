/*
 * Fetches a user's profile in the background, posting both the viewer's id as myUserId and the
 * target userId, and parses the reply with UserConstructor.parseLogin. When the requested user is
 * the logged-in user, the result is also saved through UserInfoShared before the RequestInfo is
 * sent to the Handler.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

public class GetUserInfoThread extends Thread{

    private final String GET_USER_INFO_URL = "http://203.0.113.10/bxbw/userInfo.html";

    private Context context;
    private Handler handler;
    private int msgWhat;
    private int userId;

    public GetUserInfoThread(Context context, Handler handler, int msgWhat, int userId){
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.userId = userId;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("myUserId",BxbwApplication.userInfo.getUserId());
        map.put("userId",userId);
        String jsonReturn = HttpConnUtil.doPost(GET_USER_INFO_URL, map);
        UserConstructor userConstructor = new UserConstructor();
        // Uses the same parser as LoginThread, called with false where LoginThread passes true.
        RequestInfo info =  userConstructor.parseLogin(jsonReturn,false);

        //如果更新的是自己的信息，就要对本地数据进行更新
        if(userId == BxbwApplication.userInfo.getUserId()){
            UserInfoShared userInfoShared = new UserInfoShared(context);
            userInfoShared.recordLoginInfo((UserInfo) info.getResult());
        }

        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
