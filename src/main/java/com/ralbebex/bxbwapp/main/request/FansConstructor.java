/*
 * Converts a server response into a list of FansInfo for either the follower list or the followed
 * list, chosen by the type argument. The response is a JSON array whose first element holds
 * returnCode, returnMsg and a result object, and entries are read only when the code is 0001. The
 * method always returns a RequestInfo whose result is the list, empty when the server reports
 * another code or the input is rejected.
 */
package com.ralbebex.bxbwapp.main.request;

import android.util.Log;

import com.ralbebex.bxbwapp.main.entity.FansInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注/粉丝数据拼接类
 */

public class FansConstructor {
    //解析关注或粉丝列表，type为1时取粉丝列表，否则取关注列表
    public RequestInfo parseFansList(String result,int type) {
        RequestInfo requestInfo = new RequestInfo();
        List<FansInfo> fansInfos=new ArrayList<>();
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONArray array = new JSONArray(result);
                JSONObject obj = array.getJSONObject(0);
                requestInfo.setReturnCode(obj.getString("returnCode"));
                requestInfo.setReturnMsg(obj.getString("returnMsg"));
                if (requestInfo.getReturnCode().equals("0001")){
                    JSONObject resultObj = new JSONObject(obj.getString("result"));
                    JSONArray data=null;
                    // Any type other than FansInfo.TYPE_FANS selects myForcusList, so an
                    // unexpected value reads the followed list.
                    if (type==FansInfo.TYPE_FANS){
                        data=new JSONArray(resultObj.getString("myFansList"));
                    }else{
                        data=new JSONArray(resultObj.getString("myForcusList"));
                    }
                    //解析结果
                    for (int i=0;i<data.length();i++){
                        JSONObject thisObj=data.getJSONObject(i);
                        FansInfo fansInfo=new FansInfo();
                        // Every field but isVerified is required: a missing key throws and sends
                        // the whole response to the catch.
                        fansInfo.setUserId(thisObj.getInt("id"));
                        fansInfo.setIconPath(thisObj.getInt("avatarType"));
                        fansInfo.setIconUrl(thisObj.getString("avatarAddr"));
                        fansInfo.setNickname(thisObj.getString("nickName"));
                        fansInfo.setSex(thisObj.getString("isGender"));
                        fansInfo.setLevelId(thisObj.getString("userRankText"));
                        fansInfo.setSchoolName(thisObj.getString("university"));
                        // optString yields an empty string when isVerified is absent instead of
                        // throwing.
                        fansInfo.setIsVerified(thisObj.optString("isVerified"));
                        // Only the exact value N clears the flag; Y, an empty string or any other
                        // text counts as followed, and isMutual below follows the same rule.
                        if (thisObj.getString("isForcused").equals("N")){
                            fansInfo.setFollow(false);
                        }else{
                            fansInfo.setFollow(true);
                        }
                        if (thisObj.getString("isMutual").equals("N")){
                            fansInfo.setBeFollow(false);
                        }else{
                            fansInfo.setBeFollow(true);
                        }
                        fansInfos.add(fansInfo);
                    }
                }
            } catch (Exception e) {
                Log.e("test", "解析关注或粉丝列表异常："+e.toString());
                // Entries added before the failing one stay in fansInfos and are returned together
                // with code 0000.
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(fansInfos);
        return requestInfo;
    }
}
