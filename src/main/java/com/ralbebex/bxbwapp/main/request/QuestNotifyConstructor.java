/*
 * Parses the server's JSON replies for three notification lists (answers to my questions, my
 * adopted answers, and replies to my shares) into RequestInfo results. Each list method unwraps
 * the same envelope: a JSON array whose first object carries returnCode, returnMsg and a result
 * object with totalPage and dataList. It maps every dataList entry through a matching item parser.
 * Item parsers throw JSONException on any missing key, and the list method turns that into a
 * failure code with whatever entries were parsed so far.
 */
package com.ralbebex.bxbwapp.main.request;

import android.util.Log;

import com.ralbebex.bxbwapp.main.entity.AdoptionInfo;
import com.ralbebex.bxbwapp.main.entity.AnswerInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyForMeInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答我的子主类的JSON数据解析类
 */

public class QuestNotifyConstructor
{
    /**
     * 解析服务端返回回答我的列表的数据
     * @param resp
     * @return
     */
    public RequestInfo parseGetAnswerList(String resp)
    {
        // The result list is set on every path, so callers receive an empty list rather than null
        // when parsing is skipped or fails early.
        RequestInfo requestInfo = new RequestInfo();
        List<AnswerInfo> replies = new ArrayList<AnswerInfo>();
        // A null, empty or literal "ERROR" response is treated as a fetch failure without
        // attempting to parse it.
        if(resp != null && !resp.equals("") && !resp.equals("ERROR"))
        {
            try
            {
                JSONArray array = new JSONArray(resp);
                JSONObject object = array.getJSONObject(0);
                requestInfo.setReturnCode(object.getString("returnCode"));
                requestInfo.setReturnMsg(object.getString("returnMsg"));
                // Only "0001" leads to reading result. Any other code keeps the server's code and
                // message and leaves the list empty and totalPage unset.
                if(requestInfo.getReturnCode().equals("0001"))
                {
                    String result = object.getString("result");
                    JSONObject obj = new JSONObject(result);
                    requestInfo.setTotalPage(obj.getInt("totalPage"));
                    JSONArray dataArray = new JSONArray(obj.getString("dataList"));
                    for(int i=0;i<dataArray.length();i++)
                    {
                        JSONObject data = dataArray.getJSONObject(i);
                        replies.add(parseAnswerInfo(data));
                    }
                }
            }
            catch(Exception e)
            {
                // Any exception, including a missing key in one entry, replaces the code and
                // message with "0000" and a data-error text. Entries already added before the
                // failing one remain in the list.
                Log.e("test","解析服务端返回回答我的列表数据异常："+e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        }
        else
        {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(replies);
        return requestInfo;
    }

    /**
     * 解析服务端返回被采纳的列表的数据
     * @param resp
     * @return
     */
    public RequestInfo parseGetAdoptionList(String resp)
    {
        // Same envelope handling as parseGetAnswerList, with the local names obj and object
        // swapped, and with each entry mapped by parseAdoptionInfo.
        RequestInfo requestInfo = new RequestInfo();
        List<AdoptionInfo> replies = new ArrayList<AdoptionInfo>();
        if(resp != null && !resp.equals("") && !resp.equals("ERROR"))
        {
            try
            {
                JSONArray array = new JSONArray(resp);
                JSONObject obj = array.getJSONObject(0);
                requestInfo.setReturnCode(obj.getString("returnCode"));
                requestInfo.setReturnMsg(obj.getString("returnMsg"));
                if(requestInfo.getReturnCode().equals("0001"))
                {
                    String result = obj.getString("result");
                    JSONObject object = new JSONObject(result);
                    requestInfo.setTotalPage(object.getInt("totalPage"));
                    JSONArray dataArray = new JSONArray(object.getString("dataList"));
                    for(int i=0;i<dataArray.length();i++)
                    {
                        JSONObject data = dataArray.getJSONObject(i);
                        replies.add(parseAdoptionInfo(data));
                    }
                }
            }
            catch(Exception e)
            {
                Log.e("test","解析服务端返回回答被采纳的列表数据异常："+e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        }
        else
        {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(replies);
        return requestInfo;
    }

    /**
     * 解析服务端返回回复我的列表的数据
     * @param resp
     * @return
     */
    public RequestInfo parseGetReplyForMeList(String resp)
    {
        // Same envelope handling again. Each entry is mapped by the private parseReplyForMeInfo,
        // which reads share keys instead of question keys.
        RequestInfo requestInfo = new RequestInfo();
        List<ReplyForMeInfo> replies = new ArrayList<ReplyForMeInfo>();
        if(resp != null && !resp.equals("") && !resp.equals("ERROR"))
        {
            try
            {
                JSONArray array = new JSONArray(resp);
                JSONObject object = array.getJSONObject(0);
                requestInfo.setReturnCode(object.getString("returnCode"));
                requestInfo.setReturnMsg(object.getString("returnMsg"));
                if(requestInfo.getReturnCode().equals("0001"))
                {
                    String result = object.getString("result");
                    JSONObject obj = new JSONObject(result);
                    requestInfo.setTotalPage(obj.getInt("totalPage"));
                    JSONArray dataArray = new JSONArray(obj.getString("dataList"));
                    for(int i=0;i<dataArray.length();i++)
                    {
                        JSONObject data = dataArray.getJSONObject(i);
                        replies.add(parseReplyForMeInfo(data));
                    }
                }
            }
            catch(Exception e)
            {
                Log.e("test","解析服务端返回回复我的数据异常："+e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        }
        else
        {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(replies);
        return requestInfo;
    }

    // 解析返回的问答回复我字段
    public AnswerInfo parseAnswerInfo(JSONObject answerObject) throws JSONException
    {
        // Maps one answer to one of my questions. The reply fields come from the a* keys and the
        // question link from questionId, qUserId and questionDesc.
        AnswerInfo answerInfo = new AnswerInfo();
        answerInfo.setQuestId(answerObject.getInt("questionId"));
        answerInfo.setQuestAuthorId(answerObject.getInt("qUserId"));
        answerInfo.setReplyId(answerObject.getInt("answerId"));
        answerInfo.setReplyUserId(answerObject.getInt("aUserId"));
        answerInfo.setIconPath(answerObject.getInt("aUserAvatarType"));
        answerInfo.setIconUrl(answerObject.getString("aUserAvatarImageCode"));
        answerInfo.setSex(answerObject.getString("aUserIsGender"));
        answerInfo.setRankTxt(answerObject.getString("aUserRankText"));
        answerInfo.setNickname(answerObject.getString("aUserNickName"));
        answerInfo.setTime(answerObject.getString("answerTime"));
        answerInfo.setSubjectId(answerObject.getString("subjectCode"));
        answerInfo.setSubjectName(answerObject.getString("subjectDesc"));
        answerInfo.setContent(answerObject.getString("answerDesc"));
        // The two flags use opposite defaults: resolved needs an exact "Y", while adoption is true
        // for anything except "N". A missing or unexpected value therefore gives resolved false
        // but adoption true.
        if(answerObject.getString("adopted").equals("Y"))
            answerInfo.setResolved(true);
        else
            answerInfo.setResolved(false);
        if(answerObject.getString("isSelected").equals("N"))
            answerInfo.setAdoption(false);
        else
            answerInfo.setAdoption(true);
        // split drops trailing empty pieces and the filter skips inner ones. For example, "x;;y"
        // gives setPics calls for "x" and "y" only.
        String[] pics = answerObject.getString("answerImageCode").split(";");
        for(String pic:pics)
        {
            if(pic != null && !pic.equals(""))
                answerInfo.setPics(pic);
        }
        answerInfo.setQuestContent(answerObject.getString("questionDesc"));
        // This parser reads the key "praised" and sets the flag only for "Y". The share and reply
        // parsers elsewhere read "isPraised" and set it for anything but "N".
        if(answerObject.getString("praised").equals("Y"))
            answerInfo.setPraise(true);
        else
            answerInfo.setPraise(false);
        answerInfo.setPraiseCount(answerObject.getInt("praiseCount"));
        return answerInfo;
    }

    // 解析返回的被采纳字段
    public AdoptionInfo parseAdoptionInfo(JSONObject data) throws JSONException
    {
        // Maps one adopted answer. The author, avatar, subject and images all come from the
        // question's q* and question* keys, and only the answer's time and text come from the
        // answer.
        AdoptionInfo adoptionInfo = new AdoptionInfo();
        adoptionInfo.setQuestId(data.getInt("questionId"));
        adoptionInfo.setAuthorId(data.getInt("qUserId"));
        adoptionInfo.setIconPath(data.getInt("qUserAvatarType"));
        adoptionInfo.setIconUrl(data.getString("qUserAvatarImageCode"));
        adoptionInfo.setNickname(data.getString("qUserNickName"));
        adoptionInfo.setSex(data.getString("qUserIsGender"));
        adoptionInfo.setRankId(data.getString("qUserRankText"));
        adoptionInfo.setQuestTime(data.getString("questionTime"));
        adoptionInfo.setSubjectId(data.getString("subjectCode"));
        adoptionInfo.setSubjectName(data.getString("subjectDesc"));
        adoptionInfo.setQuestContent(data.getString("questionDesc"));
        // The images collected are the question's images, taken from questionImageCode, not the
        // answer's.
        String[] pics = data.getString("questionImageCode").split(";");
        for(String pic:pics)
        {
            if(pic != null && !pic.equals(""))
                adoptionInfo.setPics(pic);
        }
        adoptionInfo.setAnswerTime(data.getString("answerTime"));
        adoptionInfo.setAnswerContent(data.getString("answerDesc"));
        return adoptionInfo;
    }

    // 解析返回的回复我字段
    private ReplyForMeInfo parseReplyForMeInfo(JSONObject replyObject)  throws JSONException
    {
        // Reads share-specific keys but stores them through quest-named setters, so shareId lands
        // in the quest id and shareUserId in the quest author id.
        ReplyForMeInfo replyForMeInfo = new ReplyForMeInfo();
        replyForMeInfo.setQuestId(replyObject.getInt("shareId"));
        replyForMeInfo.setQuestAuthorId(replyObject.getInt("shareUserId"));
        replyForMeInfo.setReplyUserId(replyObject.getInt("replyUserId"));
        replyForMeInfo.setIconPath(replyObject.getInt("avatarType"));
        replyForMeInfo.setIconUrl(replyObject.getString("avatarAddr"));
        replyForMeInfo.setSex(replyObject.getString("isGender"));
        replyForMeInfo.setRankTxt(replyObject.getString("rankDesc"));
        replyForMeInfo.setNickname(replyObject.getString("nickName"));
        replyForMeInfo.setTime(replyObject.getString("createTime"));
        replyForMeInfo.setContent(replyObject.getString("content"));
        // Holds the text being replied to, as given in toReplyContent. No nickname or id of that
        // earlier reply is read.
        replyForMeInfo.setToReplyContent(replyObject.getString("toReplyContent"));
        return replyForMeInfo;
    }
}
