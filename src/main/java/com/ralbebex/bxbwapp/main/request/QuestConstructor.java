package com.ralbebex.bxbwapp.main.request;

import android.util.Log;

import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答主类的JSON数据解析类
 */

public class QuestConstructor
{
    /**
     * 解析服务端返回问答列表或分享列表数据
     * @param resp
     * @return
     */
    public RequestInfo parseGetQuestList(String resp,int questType)
    {
        // Every path reaches the final setResult with this list, so the caller always gets a
        // non-null list. It is empty when parsing was skipped or failed early.
        RequestInfo requestInfo = new RequestInfo();
        List<QuestInfo> replies = new ArrayList<QuestInfo>();
        // A null, empty or literal "ERROR" response skips parsing completely and takes the else
        // branch.
        if(resp != null && !resp.equals("") && !resp.equals("ERROR"))
        {
            try
            {
                // Only element 0 of the top-level array is read, and any further elements are
                // ignored. An empty array throws, and the catch below handles it.
                JSONArray array = new JSONArray(resp);
                JSONObject object = array.getJSONObject(0);
                requestInfo.setReturnCode(object.getString("returnCode"));
                requestInfo.setReturnMsg(object.getString("returnMsg"));
                // Only "0001" leads to parsing the body. With any other code, the server's own
                // code and message are kept, the list stays empty and totalPage is never set.
                if(requestInfo.getReturnCode().equals("0001"))
                {
                    // getString returns the value's text, so result is accepted either as a nested
                    // object or as a JSON-encoded string, and is then parsed again here.
                    String result  = object.getString("result");
                    JSONObject obj = new JSONObject(result);
                    requestInfo.setTotalPage(obj.getInt("totalPage"));
                    JSONArray dataArray = new JSONArray(obj.getString("dataList"));
                    for(int i=0;i<dataArray.length();i++)
                    {
                        JSONObject data = dataArray.getJSONObject(i);
                        // The type chooses the key set: the two share types read share* and sUser*
                        // keys, and every other type reads question keys.
                        if(questType == QuestInfo.QUEST_TYPE_SHARE || questType == QuestInfo.QUEST_TYPE_MY_SHARE)
                            replies.add(parseShareInfo(data,questType));
                        else
                            replies.add(parseQuestInfo(data,questType));
                    }
                }
            }
            catch(Exception e)
            {
                // Catches any exception, not only JSONException. Entries parsed before the failure
                // stay in the list and totalPage may already be set, but the code and message are
                // overwritten with "0000" and a data-error text.
                Log.e("test","解析服务端返回问答列表或分享列表数据异常："+e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        }
        else
        {
            // The same "0000" code marks both a missing response and a parse error. Only the
            // message tells them apart.
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(replies);
        return requestInfo;
    }

    /**
     * 解析返回的问题详情
     * @param resp
     * @param questType
     * @return
     */
    public RequestInfo parseGetQuestDetail(String resp,int questType)
    {
        RequestInfo requestInfo = new RequestInfo();
        // The result is a raw list with a fixed layout that callers must index: element 0 is the
        // QuestInfo and element 1 is the List<ReplyInfo>.
        List obj_List = new ArrayList();
        // Starts as a blank QuestInfo, so element 0 is never null even when parsing fails before
        // the header is read.
        QuestInfo questInfo = new QuestInfo();
        List<ReplyInfo> replies = new ArrayList<ReplyInfo>();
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
                    if(questType == QuestInfo.QUEST_TYPE_SHARE || questType == QuestInfo.QUEST_TYPE_MY_SHARE)
                    {
                        JSONObject shareObj = new JSONObject(obj.getString("share"));
                        questInfo = parseShareInfo(shareObj,questType);
                        // The share branch reads the replies from commentResult and never sets
                        // totalPage. For shares it stays at whatever RequestInfo starts with.
                        JSONObject commentObj = new JSONObject(obj.getString("commentResult"));
                        JSONArray dataArray = new JSONArray(commentObj.getString("dataList"));
                        for(int i=0;i<dataArray.length();i++)
                        {
                            JSONObject answer = dataArray.getJSONObject(i);
                            replies.add(parseShareReplyInfo(answer));
                        }
                    }
                    else
                    {
                        JSONObject questionObj = new JSONObject(obj.getString("question"));
                        questInfo = parseQuestInfo(questionObj, questType);
                        // Only the question branch reports paging, taken from
                        // answerResult.totalPage.
                        JSONObject answerObj = new JSONObject(obj.getString("answerResult"));
                        requestInfo.setTotalPage(answerObj.getInt("totalPage"));
                        JSONArray dataArray = new JSONArray(answerObj.getString("dataList"));
                        for(int i=0;i<dataArray.length();i++)
                        {
                            JSONObject answer = dataArray.getJSONObject(i);
                            replies.add(parseReplyInfo(answer));
                        }
                    }
                }
            }
            catch(Exception e)
            {
                Log.e("test","解析服务端返回问答回复列表数据异常："+e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        }
        else
        {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        // After a failure, element 0 may be the blank object or an already parsed header,
        // depending on which step threw.
        obj_List.add(questInfo);
        obj_List.add(replies);
        requestInfo.setResult(obj_List);
        return requestInfo;
    }

    /**
     * 解析问题的基本信息
     * @param data
     * @param questType
     * @return
     * @throws JSONException
     */
    public QuestInfo parseQuestInfo(JSONObject data,int questType) throws JSONException
    {
        // Every key is read with getInt or getString, which throw when the key is absent. One
        // missing field aborts the whole response through the caller's catch.
        QuestInfo questInfo = new QuestInfo();
        questInfo.setId(data.getInt("questionId"));
        questInfo.setAuthorId(data.getInt("qUserId"));
        questInfo.setQuestType(questType);
        // Only the exact string "Y" counts as adopted. Any other value, including "y" or an empty
        // string, marks the question unresolved.
        if(data.getString("adopted").equals("Y"))
        {
            questInfo.setResolved(true);
            questInfo.setAnswerEvent("已采纳");
            questInfo.setQuestEvent("已解决");
        }
        else
        {
            questInfo.setResolved(false);
            questInfo.setAnswerEvent("未采纳");
            questInfo.setQuestEvent("未解决");
        }
        questInfo.setTime(data.getString("questionTime"));
        questInfo.setSubjectId(data.getString("subjectCode"));
        questInfo.setSubjectName(data.getString("subjectDesc"));
        questInfo.setReward(data.getInt("rewardPoints"));

        questInfo.setIconPath(data.getInt("qUserAvatarType"));
        questInfo.setIconUrl(data.getString("qUserAvatarImageCode"));
        questInfo.setNickname(data.getString("qUserNickName"));
        questInfo.setSex(data.getString("qUserIsGender"));
        questInfo.setRankId(data.getString("qUserRankText"));
        questInfo.setContent(data.getString("questionDesc"));
        // The more flag is set only above 18 UTF-16 chars: a 19-char text gives true and an
        // 18-char text gives false.
        if(questInfo.getContent().length() > 18)
            questInfo.setMore(true);
        else
            questInfo.setMore(false);
        // split drops trailing empty pieces, and the filter skips inner ones. For example, "a;;b;"
        // yields "a", "", "b", so setPic is called with "a" then "b", and an empty field produces
        // no call.
        String[] pics = data.getString("questionImageCode").split(";");
        for(String pic : pics)
        {
            if(pic != null && !pic.equals(""))
                questInfo.setPic(pic);
        }
        questInfo.setReplyCount(data.getInt("answerCount"));
        questInfo.setAnswerContent(data.getString("answerDesc"));
        String[] Replypics = data.getString("answerImageCode").split(";");
        for(String pic : Replypics)
        {
            if(pic != null && !pic.equals(""))
            {
                // Each answer image is passed to both the answer setter and the resolved setter,
                // so the two sets of fields are filled from the same source.
                questInfo.setAnswerPics(pic);
                questInfo.setResolvedPics(pic);
            }
        }
        // answerTime and answerDesc are each read twice, once for the answer fields and once for
        // the resolved fields below, so both pairs always hold the same values.
        questInfo.setAnswerTime(data.getString("answerTime"));
        questInfo.setResolvedUserId(data.getInt("aUserId"));
        questInfo.setResolvedIconPath(data.getInt("aUserAvatarType"));
        questInfo.setResolvedIconUrl(data.getString("aUserAvatarImageCode"));
        questInfo.setResolvedNickname(data.getString("aUserNickName"));
        questInfo.setResolvedTime(data.getString("answerTime"));
        questInfo.setResolvedContent(data.getString("answerDesc"));
        //判断回复列表是否为空
        if(questInfo.getReplyCount() > 0)
            questInfo.setAnswer(true);
        else
            questInfo.setAnswer(false);
        return questInfo;
    }

    /**
     * 解析分享的基本信息
     * @param data
     * @param questType
     * @return
     * @throws JSONException
     */
    public QuestInfo parseShareInfo(JSONObject data,int questType) throws JSONException
    {
        // Share entries reuse QuestInfo. Fields that only questions have, such as reward, resolved
        // state and answer data, are not set here.
        QuestInfo questInfo = new QuestInfo();
            questInfo.setId(data.getInt("shareId"));
            questInfo.setAuthorId(data.getInt("sUserId"));
            questInfo.setQuestType(questType);
            questInfo.setTime(data.getString("shareTime"));
            // Shares carry no subject keys, so the subject fields are set to empty strings instead
            // of being left unset.
            questInfo.setSubjectId("");
            questInfo.setSubjectName("");

            questInfo.setIconPath(data.getInt("sUserAvatarType"));
            questInfo.setIconUrl(data.getString("sUserAvatarImageCode"));
            questInfo.setNickname(data.getString("sUserNickName"));
            questInfo.setSex(data.getString("sUserIsGender"));
            questInfo.setRankId(data.getString("sUserRankText"));
            questInfo.setContent(data.getString("shareDesc"));
            // Same rule as for questions: the more flag is set only for content longer than 18
            // chars.
            if(questInfo.getContent().length() > 18)
                questInfo.setMore(true);
            else
                questInfo.setMore(false);
            String[] pics = data.getString("shareImageCode").split(";");
            for(String pic : pics)
            {
                if(pic != null && !pic.equals(""))
                    questInfo.setPic(pic);
            }
            questInfo.setReplyCount(data.getInt("replyCount"));
            // Only "N" means not praised, and any other value means praised. This is the opposite
            // default from the "Y" check on adopted.
            if(data.getString("isPraised").equals("N"))
                questInfo.setPraise(false);
            else
                questInfo.setPraise(true);
        return questInfo;
    }

    /**
     * 解析问答回复字段
     * @param answerObject
     * @return
     * @throws JSONException
     */
    public ReplyInfo parseReplyInfo(JSONObject answerObject) throws JSONException
    {
        // Maps one item of answerResult.dataList. The ids, avatar and text come from the answer's
        // a* keys, and the nested comment comes from the c* and comment* keys.
        ReplyInfo replyInfo = new ReplyInfo();
        replyInfo.setReplyId(answerObject.getInt("answerId"));
        replyInfo.setReplyUserId(answerObject.getInt("aUserId"));
        replyInfo.setIconPath(answerObject.getInt("aUserAvatarType"));
        replyInfo.setIconUrl(answerObject.getString("aUserAvatarImageCode"));
        replyInfo.setNickname(answerObject.getString("aUserNickName"));
        replyInfo.setTime(answerObject.getString("answerTime"));
        replyInfo.setContent(answerObject.getString("answerDesc"));
        // Only "N" clears the adoption flag, and any other value sets it.
        if(answerObject.getString("isSelected").equals("N"))
            replyInfo.setAdoption(false);
        else
            replyInfo.setAdoption(true);
        String[] pics = answerObject.getString("answerImageCode").split(";");
        for(String pic : pics)
        {
            if(pic != null && !pic.equals(""))
                replyInfo.setPic(pic);
        }
        if(answerObject.getString("isPraised").equals("N"))
            replyInfo.setPraise(false);
        else
            replyInfo.setPraise(true);
        // hasComment only drives the two-level flag. The comment fields below are read regardless,
        // so they must be present even when it is "N".
        if(answerObject.getString("hasComment").equals("N"))
            replyInfo.setTwoReplies(false);
        else
            replyInfo.setTwoReplies(true);
        replyInfo.setCommentId(answerObject.getInt("commentId"));
        replyInfo.setToReplyNickanme(answerObject.getString("cUserNickName"));
        replyInfo.setToReplyContent(answerObject.getString("commentDesc"));
        replyInfo.setPraiseCount(answerObject.getInt("praiseCount"));
        return replyInfo;
    }

    /**
     * 解析分享回复字段
     * @param answerObject
     * @return
     * @throws JSONException
     */
    public ReplyInfo parseShareReplyInfo(JSONObject answerObject) throws JSONException
    {
        // Maps one item of commentResult.dataList for a share. The comment's own commentId becomes
        // the reply id.
        ReplyInfo replyInfo = new ReplyInfo();
        replyInfo.setReplyId(answerObject.getInt("commentId"));
        replyInfo.setReplyUserId(answerObject.getInt("cUserId"));
        replyInfo.setIconPath(answerObject.getInt("cUserAvatarType"));
        replyInfo.setIconUrl(""+answerObject.getString("cUserAvatarImageCode"));
        replyInfo.setNickname(answerObject.getString("cUserNickName"));
        replyInfo.setTime(answerObject.getString("commentTime"));
        replyInfo.setContent(answerObject.getString("commentDesc"));
        // commentLevel2 is read as an int: 0 clears the two-level flag and any other number sets
        // it.
        if(answerObject.getInt("commentLevel2") == 0)
            replyInfo.setTwoReplies(false);
        else
            replyInfo.setTwoReplies(true);
        // The second-level fields are read whatever commentLevel2 holds, so a response without
        // them fails the whole detail parse.
        replyInfo.setCommentId(answerObject.getInt("commentId2"));
        replyInfo.setToReplyNickanme(answerObject.getString("cUserNickName2"));
        replyInfo.setToReplyContent(answerObject.getString("commentDesc2"));
        return replyInfo;
    }
}
