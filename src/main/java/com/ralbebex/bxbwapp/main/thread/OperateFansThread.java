/*
 * Sends a follow or unfollow request linking the current user and the given user id,
 * fire-and-forget. There is no Handler and the reply of HttpConnUtil.doPost is discarded, so
 * callers get no result or error.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;

import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.util.HashMap;

public class OperateFansThread extends Thread{
    public final static String ACTION_ADD = "add";
    public final static String ACTION_DELETE = "delete";

    private final String ADD_FANS_URL = "http://203.0.113.10/bxbw/addFans.html";
    private final String DELETE_FANS_URL = "http://203.0.113.10/bxbw/deleteFans.html";

    private Context context;
    private String action;
    private int fanstId;

    public OperateFansThread(Context context, int fanstId, String action){
        this.context = context;
        this.fanstId = fanstId;
        this.action = action;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("userId", BxbwApplication.userInfo.getUserId());
        map.put("userFansId", fanstId);
        map.put("actionType",action);

        String strUrl;
        // Only the exact string ACTION_ADD selects the add endpoint. ACTION_DELETE and any other
        // value go to the delete endpoint, while actionType still carries the raw value.
        if(action.equals(ACTION_ADD))
            strUrl = ADD_FANS_URL;
        else
            strUrl = DELETE_FANS_URL;

        HttpConnUtil.doPost(strUrl,map);

    }
}
