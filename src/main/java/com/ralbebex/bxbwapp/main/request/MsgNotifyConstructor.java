/*
 * Parses two notification responses: one returning four counts and one returning the system-notice
 * list. Both read the first element of a JSON array for returnCode, returnMsg and result, and both
 * map null, empty, ERROR or unparsable input to code 0000.
 */
package com.ralbebex.bxbwapp.main.request;

import android.util.Log;

import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.SysNotifyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgNotifyConstructor {
    //解析消息通知数量
    public RequestInfo parseGetMsgNotify(String result) {
        RequestInfo requestInfo = new RequestInfo();
        // Slot 0 holds answerCountForMyQuestion, 1 myAnswerAppliedCount, 2 replyToMeCount and 3
        // myMessageCount; a result of 2, 0, 5, 1 gives [2, 0, 5, 1], and all slots stay 0 unless
        // the code is 0001.
        int[] msgNotifys=new int[4];
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONArray array = new JSONArray(result);
                JSONObject obj = array.getJSONObject(0);
                requestInfo.setReturnCode(obj.getString("returnCode"));
                requestInfo.setReturnMsg(obj.getString("returnMsg"));
                if (requestInfo.getReturnCode().equals("0001")){
                    String thisString=obj.getString("result");
                    JSONObject thisObj=new JSONObject(thisString);
                    //解析结果
                    msgNotifys[0]=thisObj.getInt("answerCountForMyQuestion");
                    msgNotifys[1]=thisObj.getInt("myAnswerAppliedCount");
                    msgNotifys[2]=thisObj.getInt("replyToMeCount");
                    msgNotifys[3]=thisObj.getInt("myMessageCount");
                }
            } catch (Exception e) {
                // Slots filled before a failing key keep their values, e.g. [2, 0, 0, 0] when
                // myAnswerAppliedCount is absent, returned with code 0000.
                Log.e("test", "解析服务端返回消息通知数据异常："+e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(msgNotifys);
        return requestInfo;
    }

    public RequestInfo parseGetSysNotifyList(String result){
        RequestInfo requestInfo = new RequestInfo();
        List<SysNotifyInfo> infos=new ArrayList<>();
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONArray array = new JSONArray(result);
                JSONObject obj = array.getJSONObject(0);
                requestInfo.setReturnCode(obj.getString("returnCode"));
                requestInfo.setReturnMsg(obj.getString("returnMsg"));
                // Unlike parseGetMsgNotify, result is read even when the code is not 0001, so a
                // failure response without a result field also becomes 0000.
                String thisString=obj.getString("result");
                //只校验result是否为合法的JSON对象，列表保持为空
                new JSONObject(thisString);
            }catch (Exception e){
                Log.e("test", "解析服务端返回消息通知数据异常："+e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        }else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(infos);
        return requestInfo;
    }
}
