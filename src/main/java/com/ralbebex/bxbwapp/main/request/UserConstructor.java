/*
 * Turns raw server response strings into RequestInfo objects for the user requests: verification
 * code, register, login, forgotten password, initial data, user subjects and base data. Each
 * parser expects a JSON array and reads only its first object, taking returnCode, returnMsg and,
 * where used, result. When the input is null, empty, the literal "ERROR", or fails to parse, it
 * falls back to code "0000" with a local message. parseLogin passes the nested user string to
 * parseUserInfo, which fills a UserInfo key by key. The class holds no fields, so its methods
 * share no state and can be called in any order.
 */
package com.ralbebex.bxbwapp.main.request;

import android.util.Log;

import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserConstructor {
    public RequestInfo parseGetCode(String result) {
        RequestInfo requestInfo = new RequestInfo();
        String requestResult = "";
        // Null, empty and the literal "ERROR" are all rejected here, so none of them reaches JSON
        // parsing; each goes to the else branch with code "0000".
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                // Only element 0 of the top-level array is read. An empty array makes
                // getJSONObject throw, which the catch turns into "0000". For
                // [{"returnCode":"0001","returnMsg":"ok","result":"abc"}] this yields code "0001",
                // message "ok" and result "abc".
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                requestInfo.setReturnCode(jsonObject.getString("returnCode"));
                requestInfo.setReturnMsg(jsonObject.getString("returnMsg"));
                // requestResult is replaced only after both code and message were read, so a
                // missing key earlier leaves it as the empty string.
                requestResult = jsonObject.getString("result");
            } catch (Exception e) {
                Log.e("test", "解析服务端返回的获取验证码数据异常：" + e.toString());
                // The catch overwrites any code and message already set in the try. A response
                // with a valid returnCode but no result key therefore still ends as "0000".
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            // This parser also logs the raw input when it is rejected; the other parsers log only
            // parse exceptions.
            Log.e("test", "获取验证码时返回数据错误：" + result);
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        // Set after both branches, so on every failure the caller gets an empty string as the
        // result.
        requestInfo.setResult(requestResult);
        return requestInfo;
    }

    /**
     * Follows parseGetCode step for step, differing only in log text and in not logging rejected
     * input.
     */
    public RequestInfo parseRegister(String result) {
        RequestInfo requestInfo = new RequestInfo();
        String requestResult = "";
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                requestInfo.setReturnCode(jsonObject.getString("returnCode"));
                requestInfo.setReturnMsg(jsonObject.getString("returnMsg"));
                requestResult = jsonObject.getString("result");
            } catch (Exception e) {
                Log.e("test", "解析服务端返回的注册数据异常：" + e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(requestResult);
        return requestInfo;
    }

    /**
     * isLaterRequest is passed straight to parseUserInfo, where false also makes it read the
     * isForcused flag.
     */
    public RequestInfo parseLogin(String result, boolean isLaterRequest) {
        RequestInfo requestInfo = new RequestInfo();
        // Starts as an empty UserInfo, so the result is a UserInfo even when parsing fails.
        UserInfo userInfo = new UserInfo();
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                requestInfo.setReturnCode(jsonObject.getString("returnCode"));
                requestInfo.setReturnMsg(jsonObject.getString("returnMsg"));
                // Only the code "0001" leads to reading the user; any other code keeps the empty
                // UserInfo together with the server's code and message.
                if (requestInfo.getReturnCode().equals("0001")) {
                    // The result field holds JSON text whose user key is itself a string, so
                    // parsing runs two levels: result string to object, then the user string to
                    // parseUserInfo.
                    String resultStr = jsonObject.getString("result");
                    JSONObject resultObject = new JSONObject(resultStr);
                    userInfo = parseUserInfo(resultObject.getString("user"), isLaterRequest);

                }
            } catch (Exception e) {
                // A JSONException from parseUserInfo lands here too, replacing the server's "0001"
                // with "0000". userInfo stays the empty object because the assignment never
                // completed.
                Log.e("test", "解析服务端返回的登录数据异常：" + e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(userInfo);
        return requestInfo;
    }

    public RequestInfo parseForgetPwd(String result) {
        RequestInfo requestInfo = new RequestInfo();
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                requestInfo.setReturnCode(jsonObject.getString("returnCode"));
                requestInfo.setReturnMsg(jsonObject.getString("returnMsg"));
                String resultStr = jsonObject.getString("result");
                // Unlike most parsers here, the result is set only on success, so on either
                // failure path the RequestInfo keeps whatever result it was created with.
                requestInfo.setResult(resultStr);
            } catch (Exception e) {
                Log.e("test", "解析服务端返回忘记密码的数据异常：" + e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        return requestInfo;
    }

    /**
     * Private and the same shape as parseGetCode, returning the result field as a string, or an
     * empty string on failure.
     */
    private RequestInfo parseInitalData(String result) {
        RequestInfo requestInfo = new RequestInfo();
        String requestResult = "";
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                requestInfo.setReturnCode(jsonObject.getString("returnCode"));
                requestInfo.setReturnMsg(jsonObject.getString("returnMsg"));
                requestResult = jsonObject.getString("result");
            } catch (Exception e) {
                Log.e("test", "解析服务端返回初始化的数据异常：" + e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        requestInfo.setResult(requestResult);
        return requestInfo;
    }


    /****
     * 解析用户信息字符串
     *
     * @param userInfoStr
     * @param isLaterRequest 为 false 时同时解析关注状态
     */
    public UserInfo parseUserInfo(String userInfoStr, boolean isLaterRequest) throws JSONException {
        UserInfo userInfo = new UserInfo();

        // Each key is read with getString or getInt, which throw JSONException when the key is
        // missing, and getInt also when the value is not numeric. The exception is not caught
        // here, so one bad field discards the whole object and the caller must handle it.
        JSONObject jsonObject = new JSONObject(userInfoStr);
        userInfo.setUserId(jsonObject.getInt("id"));
        userInfo.setLoginAccount(jsonObject.getString("loginAccount"));
        userInfo.setLoginAccountType(jsonObject.getString("loginAccountType"));
        userInfo.setNickname(jsonObject.getString("nickName"));
        userInfo.setMobile(jsonObject.getString("mobile"));
        userInfo.setEmail(jsonObject.getString("email"));
        userInfo.setPassword(jsonObject.getString("password"));
        userInfo.setIconPath(jsonObject.getInt("avatarType"));
        userInfo.setIconUrl(jsonObject.getString("avatarAddr"));
        userInfo.setBirthday(jsonObject.getString("birthday"));
        userInfo.setSex(jsonObject.getString("isGender"));
        userInfo.setUniversityId(jsonObject.getString("universityCode"));
        userInfo.setUniversity(jsonObject.getString("university"));
        userInfo.setMajor(jsonObject.getString("major"));
        userInfo.setScore(jsonObject.getInt("score"));
        userInfo.setInvitedCode(jsonObject.getString("invitedCode"));
        userInfo.setUserRankId(jsonObject.getString("userRankCode"));
        userInfo.setLevelId(jsonObject.getString("userRankText"));
        userInfo.setRankScore(jsonObject.getInt("growthScore"));
        userInfo.setMyQuestionCount(jsonObject.getInt("myQuestionCount"));
        userInfo.setMyAnswerCount(jsonObject.getInt("myAnswerCount"));
        userInfo.setCorrectAnswerCount(jsonObject.getInt("correctAnswerCount"));
        userInfo.setAppliedAnswerCount(jsonObject.getInt("appliedAnswerCount"));
        userInfo.setMyFansCount(jsonObject.getInt("myFansCount"));
        userInfo.setMyFollowingCount(jsonObject.getInt("myFollowingCount"));
        userInfo.setAllRankLevel(jsonObject.getInt("allRankLevel"));
        userInfo.setCity(jsonObject.getString("cityName"));
        userInfo.setCityId(jsonObject.getString("cityCode"));
        userInfo.setProvinceId(jsonObject.getString("provinceCode"));
        userInfo.setProvince(jsonObject.getString("provinceName"));
        userInfo.setOccupationId(jsonObject.getString("occupationCode"));
        userInfo.setOccupation(jsonObject.getString("occupation"));
        userInfo.setQscurrency(jsonObject.getInt("qsCurrency"));
        userInfo.setVipLevelId(jsonObject.getString("vipLevelCode"));
        userInfo.setVipLevel(jsonObject.getString("vipLevel"));
        userInfo.setIsVerified(jsonObject.getString("isVerified"));
        userInfo.setStarId(jsonObject.getString("starCode"));
        userInfo.setMyShareCount(jsonObject.getInt("myShareCount"));
        userInfo.setMyTopicCount(jsonObject.getInt("myTopicCount"));
        userInfo.setStartData(jsonObject.getString("entryDate"));
        // When isLaterRequest is true the follow flag is neither read nor set, so the isForcused
        // key may be absent without causing a failure.
        if (!isLaterRequest) {
            // Only the exact string "Y" counts as followed; any other value, such as "N" or "y",
            // sets follow to false.
            if (!jsonObject.getString("isForcused").equals("Y")) {

                userInfo.setFollow(false);
            } else {
                userInfo.setFollow(true);
            }
        }

        return userInfo;
    }

    public RequestInfo parseUserSubjects(String result) {
        RequestInfo requestInfo = new RequestInfo();
        // Holds the two subject lists in a fixed order so callers can tell them apart by index.
        List<List<SubjectInfo>> allInfos = new ArrayList<>();
        List<SubjectInfo> menuSubjectInfos = new ArrayList<>();
        List<SubjectInfo> hotSubjectInfos = new ArrayList<>();

        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                requestInfo.setReturnCode(jsonObject.getString("returnCode"));
                requestInfo.setReturnMsg(jsonObject.getString("returnMsg"));
                JSONObject resultStr = new JSONObject(jsonObject.getString("result"));
                // Hot subjects are parsed first but end up at index 1 of the result.
                JSONArray hotSubject = resultStr.getJSONArray("hotSubjectList");
                SubjectInfo subjectInfo;
                JSONObject subject;
                // Every entry needs all four keys. A missing one throws, and the entries added
                // before it stay in the list.
                for (int i = 0; i < hotSubject.length(); i++) {
                    subject = hotSubject.getJSONObject(i);
                    subjectInfo = new SubjectInfo();
                    subjectInfo.setId(subject.getString("subjectCode"));
                    subjectInfo.setName(subject.getString("subjectDesc"));
                    subjectInfo.setParentId(subject.getString("parentSubjectCode"));
                    subjectInfo.setParentName(subject.getString("parentSubjectDesc"));
                    hotSubjectInfos.add(subjectInfo);
                }
                // If this array is missing or broken, the hot list stays filled while the code
                // becomes "0000", so the code, not the emptiness of the lists, shows whether
                // parsing succeeded.
                JSONArray userSubject = resultStr.getJSONArray("userSubjectList");
                for (int i = 0; i < userSubject.length(); i++) {
                    subject = userSubject.getJSONObject(i);
                    subjectInfo = new SubjectInfo();
                    subjectInfo.setId(subject.getString("subjectCode"));
                    subjectInfo.setName(subject.getString("subjectDesc"));
                    subjectInfo.setParentId(subject.getString("parentSubjectCode"));
                    subjectInfo.setParentName(subject.getString("parentSubjectDesc"));
                    menuSubjectInfos.add(subjectInfo);
                }
            } catch (Exception e) {
                Log.e("test", "解析服务器返回的用户科目信息异常" + e.toString());
                requestInfo.setReturnCode("0000");
                requestInfo.setReturnMsg("数据错误");
            }
        } else {
            requestInfo.setReturnCode("0000");
            requestInfo.setReturnMsg("获取数据失败");
        }
        // Both lists are added on every path, menu first and hot second, so the result holds
        // exactly two lists, either of which may be empty.
        allInfos.add(menuSubjectInfos);
        allInfos.add(hotSubjectInfos);
        requestInfo.setResult(allInfos);
        return requestInfo;
    }

    /**
     * Reads only the code and message. No result is set, and any other fields in the response are
     * ignored.
     */
    public RequestInfo parseBaseData(String result) {
        RequestInfo requestInfo = new RequestInfo();
        if (result != null && !result.equals("") && !result.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                // A missing returnMsg makes the catch replace the code just read with "0000".
                requestInfo.setReturnCode(jsonObject.getString("returnCode"));
                requestInfo.setReturnMsg(jsonObject.getString("returnMsg"));
            } catch (Exception e) {
                Log.e("test", "解析服务端返回基础数据异常：" + e.toString());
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
