/*
 * Produces a system-notification list for the Handler without any network call. run builds a
 * RequestInfo locally with return code "0001" and ten generated SysNotifyInfo entries. It then
 * posts that result under msgWhat exactly as the networked threads post theirs, so the receiving
 * screen handles it the same way.
 */
package com.ralbebex.bxbwapp.main.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.SysNotifyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetSysNotifyListThread extends Thread{

    private final String GET_SYS_NOTIFY_LIST_URL = "http://203.0.113.10/bxbw/";


    private Context context;
    private Handler handler;
    private int msgWhat;

    public GetSysNotifyListThread(Context context, Handler handler, int msgWhat){
        this.context = context;
        this.handler = handler;
        this.msgWhat = msgWhat;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String,Object> map = new HashMap<String, Object>();

        //不请求网络，在本地生成测试数据

        RequestInfo info =  new RequestInfo();
        info.setReturnMsg("操作成功");
        // This is the same value LoginThread compares the return code against.
        info.setReturnCode("0001");
        List<SysNotifyInfo> sysNotifyInfos = new ArrayList<SysNotifyInfo>();
        SysNotifyInfo sysNotifyInfo;
        // Creates ten entries with sysId 1 through 10 (i+1), identical apart from the id and all
        // stamped with the same time string.
        for(int i = 0; i<10; i++){
            sysNotifyInfo = new SysNotifyInfo();
            sysNotifyInfo.setSysId(i+1);
            sysNotifyInfo.setNickname("边学边问");
            sysNotifyInfo.setAction("新的系统消息");
            sysNotifyInfo.setContent("系统消息客户端自动生成的测试信息；系统消息客户端自动生成的测试信息；系统消息客户端自动生成的" +
                    "测试信息；系统消息客户端自动生成的测试信息；系统消息客户端自动生成的测试信息；系统消息客户端自动生成的测试信息");
            sysNotifyInfo.setTime("14:42");
            sysNotifyInfos.add(sysNotifyInfo);
        }
        info.setResult(sysNotifyInfos);
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = info;
        handler.sendMessage(msg);
    }

}
