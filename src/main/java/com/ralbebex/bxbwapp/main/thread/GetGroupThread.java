/*
 * Builds 20 GroupInfo entries locally, without a network request, and delivers them to the
 * caller's handler in a RequestInfo with return code "0001". Each entry carries the group type
 * given to the constructor, a shared icon URL, a name ending in its index, and counts derived from
 * that index.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.entity.GroupInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群组列表信息线程
 */
public class GetGroupThread extends Thread {
    public final String MSG_FIND_RECOMMEND_URL = "http://203.0.113.10/bxbw/";

    private Handler handler;
    private Context context;
    private int msgWhat;
    private int groupType;

    /**
     * The handler comes first in this constructor, unlike the other threads in this package, which
     * take the context first.
     */
    public GetGroupThread(Handler handler, Context context, int msgWhat, int groupType) {
        this.handler = handler;
        this.context = context;
        this.msgWhat = msgWhat;
        this.groupType = groupType;
    }


    public void run() {
        super.run();
        RequestInfo info = new RequestInfo();
        info.setReturnCode("0001");
        List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
        for(int i=0; i<20; i++) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setIcon("http://g.hiphotos.baidu.com/image/pic/item/8601a18b87d6277f50e343d62c381f30e824fc6f.jpg");
            groupInfo.setGroupName("圈子名称" + i);
            // Counts scale with the index: for i = 3 the entry gets updateNum 3, postNum 45 and
            // groupPeople 90, and the first entry has all three at 0.
            groupInfo.setUpdateNum(i*1);
            groupInfo.setPostNum(i*15);
            groupInfo.setGroupPeople(i*30);
            groupInfo.setGroupType(groupType);
            groupInfos.add(groupInfo);
        }
        info.setResult(groupInfos);

        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
