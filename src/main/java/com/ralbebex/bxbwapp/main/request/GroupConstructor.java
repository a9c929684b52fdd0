/*
 * Parses the recommended-group response into a list of GroupInfo, reading entries from result.data
 * only when returnCode is 0001. Other server codes yield an empty list with the server's own code
 * and message, while null, empty or ERROR input, or any parse error, yields code 0000.
 */
package com.ralbebex.bxbwapp.main.request;

import com.ralbebex.bxbwapp.main.entity.GroupInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小组数据拼接类
 */

public class GroupConstructor {
    public RequestInfo parserecommend(String result) {
        List<GroupInfo> groupInfos=new ArrayList<>();
        RequestInfo requestInfo = new RequestInfo();
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONArray array = new JSONArray(result);
                JSONObject obj = array.getJSONObject(0);
                requestInfo.setReturnCode(obj.getString("returnCode"));
                requestInfo.setReturnMsg(obj.getString("returnMsg"));
                if (requestInfo.getReturnCode().equals("0001")){
                    JSONObject resultObj = new JSONObject(obj.getString("result"));
                    // data is read with getString and parsed again, so it may arrive as a nested
                    // array or as a string holding one.
                    JSONArray data=new JSONArray(resultObj.getString("data"));
                    //解析结果
                    for (int i=0;i<data.length();i++){
                        JSONObject thisObj=data.getJSONObject(i);
                        GroupInfo info=new GroupInfo();
                        info.setIcon(thisObj.getString("group_pic_addr"));
                        // All numeric fields use getInt, so a missing key or a value that cannot
                        // be read as an int aborts the whole list.
                        info.setGroupId(thisObj.getInt("group_id"));
                        info.setGroupName(thisObj.getString("group_desc"));
                        info.setAuthorId(thisObj.getInt("created_by"));
                        info.setGroupType(thisObj.getInt("group_type_id"));
                        info.setUpdateNum(thisObj.getInt("updateCount"));
                        info.setPostNum(thisObj.getInt("posts_count"));
                        info.setIsFollow(thisObj.getInt("isFollow"));
                        info.setGroupPeople(thisObj.getInt("groupPeople"));
                        groupInfos.add(info);
                    }
                }
                // The result is set only here, so on the error paths below the RequestInfo keeps
                // whatever default result it was constructed with.
                requestInfo.setResult(groupInfos);
            } catch (Exception e) {
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        return requestInfo;
    }
}
