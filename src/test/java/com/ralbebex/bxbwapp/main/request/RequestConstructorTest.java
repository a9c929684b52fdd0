/*
 * Posts to the server through HttpConnUtil.doPost and feeds each reply to a parse method, checking
 * returnCode, returnMsg and the parsed result. fails() also runs each parser on unparsable
 * replies, on empty and "ERROR", and on null. Every test that needs accounts calls scenario()
 * first; it builds two users, a question with an adopted answer, a share with a comment and a
 * follow. Their ids are kept in static fields, so later calls return at once.
 */
package com.ralbebex.bxbwapp.main.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.main.db.BxbwAppDb;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.AdoptionInfo;
import com.ralbebex.bxbwapp.main.entity.AnswerInfo;
import com.ralbebex.bxbwapp.main.entity.FansInfo;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyForMeInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;
import com.ralbebex.bxbwapp.main.util.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

/** Each constructor on real replies of the replacement server, on its failure codes and on broken replies. */
public class RequestConstructorTest extends AppTestBase {
    /**
     * A non-JSON page, which parsers must report as a data error.
     */
    private static final String HTML = "<html>502 Bad Gateway</html>";
    /**
     * A success code with no result fields, which parsers must still report as a data error.
     */
    private static final String NO_RESULT = "[{\"returnCode\":\"0001\",\"returnMsg\":\"成功\"}]";
    private static final String QUEST = "这道极限题为什么等于一，能讲讲思路吗？";
    private static final String ANSWER = "用洛必达法则";
    private static final String SHARE = "期末复习笔记分享";
    private static final String COMMENT = "谢谢分享";

    /** A asks and shares; B answers (adopted by A), comments on the share and follows A. */
    private static int sA, sB, sQuestId, sShareId;

    /**
     * keyValues alternates keys and values, with keys as Strings; name becomes the page name
     * followed by .html.
     */
    private static String post(String name, Object... keyValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return HttpConnUtil.doPost("http://203.0.113.10/bxbw/" + name + ".html", map);
    }

    private static void scenario() {
        // sA is assigned only at the end, so a scenario that threw partway is rebuilt on the next
        // call.
        if (sA != 0) {
            return;
        }
        signUpAndLogin("13903030001", "123456");
        int a = BxbwApplication.userInfo.getUserId();
        // The second signup leaves B as the logged-in user.
        signUpAndLogin("13903030002", "123456");
        sB = BxbwApplication.userInfo.getUserId();
        QuestConstructor c = new QuestConstructor();
        post("askQuestion", "userId", a, "questionDesc", QUEST, "subjectCode", "S110", "taskScore", 5, "imageBase64Str", "");
        // The question's id is read back from A's question list, parsed as type 0.
        sQuestId = RequestConstructorTest.<QuestInfo>first(c.parseGetQuestList(post("questionList", "qUserId", a), 0)).getId();
        post("answer", "userId", sB, "questionId", sQuestId, "answerDesc", ANSWER, "answerType", "A", "imageBase64Str", "");
        // Index 0 of the detail is the question and index 1 its reply list; the first reply is the
        // answer to adopt.
        List<?> detail = (List<?>) c.parseGetQuestDetail(post("questionDetail", "questionId", sQuestId), 1).getResult();
        int answerId = ((ReplyInfo) ((List<?>) detail.get(1)).get(0)).getReplyId();
        post("asRightAnswer", "userId", sB, "answerId", answerId, "questionId", sQuestId, "questionUserId", a);
        post("saveShare", "userId", a, "shareDesc", SHARE, "subjectCode", "", "taskScore", 0, "imageBase64Str", "");
        // The share's id is read back from A's share list, parsed as type 2.
        sShareId = RequestConstructorTest.<QuestInfo>first(c.parseGetQuestList(post("shareList", "sUserId", a), 2)).getId();
        // Level 1 with parent 0 makes a top-level comment.
        post("saveShareComment", "userId", sB, "shareId", sShareId, "commentDesc", COMMENT, "commentLevel", 1, "parentId", 0);
        // Records the follow between A and B that userInfo, the fan lists and the message counts
        // read later.
        post("addForcus", "userId", a, "userFansId", sB, "actionType", "AT1");
        sA = a;
    }

    @SuppressWarnings("unchecked")
    private static <T> T first(RequestInfo info) {
        return ((List<T>) info.getResult()).get(0);
    }

    private static void code(RequestInfo info, String code, String msg) {
        assertEquals(code, info.getReturnCode());
        assertEquals(msg, info.getReturnMsg());
    }

    /** null, "" and "ERROR" are a missing reply, each unparsable one a data error: both "0000". Gives null's answer. */
    private static RequestInfo fails(Function<String, RequestInfo> parser, String... unparsable) {
        // Unparsable replies are checked first; the result for null is returned so callers can
        // check the empty default each parser gives.
        for (String bad : unparsable) {
            code(parser.apply(bad), "0000", "数据错误");
        }
        code(parser.apply(""), "0000", "获取数据失败");
        code(parser.apply("ERROR"), "0000", "获取数据失败");
        RequestInfo info = parser.apply(null);
        code(info, "0000", "获取数据失败");
        return info;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void userConstructor() {
        scenario();
        UserConstructor c = new UserConstructor();
        String phone = "13903030003";
        // The password is sent as its MD5 hash, and login returns that hash.
        String md5 = MD5Util.getMD5("123456");
        // Action type AT5 sends a code to an unregistered number; AT4 is refused for that same
        // number.
        RequestInfo info = c.parseGetCode(post("sendVerifyCode", "mobile", phone, "actionType", "AT5"));
        code(info, "0001", "验证码已发送");
        assertEquals("", info.getResult());
        code(c.parseGetCode(post("sendVerifyCode", "mobile", phone, "actionType", "AT4")), "0002", "该手机号尚未注册");
        fails(c::parseGetCode, HTML, NO_RESULT);

        code(c.parseRegister(post("saveUser", "mobile", phone, "password", md5, "verifyCode", "x")), "0002", "验证码错误");
        // smsCode gives the code the server actually sent to this number.
        code(c.parseRegister(post("saveUser", "mobile", phone, "password", md5, "verifyCode", server.smsCode(phone))),
                "0001", "注册成功");
        fails(c::parseRegister, HTML, NO_RESULT);

        info = c.parseLogin(post("login", "mobile", phone, "password", md5, "loginAccountType", "self"), true);
        code(info, "0001", "登录成功");
        UserInfo user = (UserInfo) info.getResult();
        int id = user.getUserId();
        assertTrue(id > 0);
        assertEquals(phone, user.getLoginAccount());
        assertEquals(md5, user.getPassword());
        // A new account starts with a score of 100.
        assertEquals(100, user.getScore());
        info = c.parseLogin(post("login", "mobile", phone, "password", "x", "loginAccountType", "self"), true);
        code(info, "0002", "密码错误");
        // A refused login still yields a UserInfo, with id 0.
        assertEquals(0, ((UserInfo) info.getResult()).getUserId());
        // GetUserInfoThread: the viewer's follow flag is read only then
        assertTrue(((UserInfo) c.parseLogin(post("userInfo", "myUserId", sB, "userId", sA), false).getResult()).isFollow());
        assertEquals(0, ((UserInfo) fails(t -> c.parseLogin(t, true), HTML, NO_RESULT).getResult()).getUserId());

        code(c.parseForgetPwd(post("modifyPwd", "mobile", phone, "password", "x", "newPassword", md5)), "0002", "原密码错误");
        code(c.parseForgetPwd(post("modifyPwd", "mobile", phone, "password", md5, "newPassword", md5)), "0001", "密码已修改");
        fails(c::parseForgetPwd, HTML, NO_RESULT);

        // Follows one subject so the index reply has a known first list.
        post("saveUserSubject", "userId", id, "subjectCode", "S210", "actionType", "AT1");
        // The index reply splits into two lists: the followed subjects and a second list of 8.
        info = c.parseUserSubjects(post("index", "userId", id, "flag", true));
        code(info, "0001", "");
        List<List<SubjectInfo>> lists = (List<List<SubjectInfo>>) info.getResult();
        assertEquals(1, lists.get(0).size());
        assertEquals("S210", lists.get(0).get(0).getId());
        assertEquals("日语", lists.get(0).get(0).getName());
        assertEquals(8, lists.get(1).size());
        lists = (List<List<SubjectInfo>>) fails(c::parseUserSubjects, HTML, NO_RESULT).getResult();
        // On failure both lists are empty rather than missing.
        assertTrue(lists.get(0).isEmpty() && lists.get(1).isEmpty());

        code(c.parseBaseData(post("feedBack", "userId", id, "feedBackDesc", "很好用")), "0001", "提交成功");
        // Empty feedback is refused by the server with its own message.
        code(c.parseBaseData(post("feedBack", "userId", id, "feedBackDesc", "")), "0002", "请输入反馈内容");
        // Only HTML is passed as unparsable, since a bare code and message is a whole reply for
        // this parser.
        fails(c::parseBaseData, HTML);
    }

    @Test
    public void questConstructor() {
        scenario();
        QuestConstructor c = new QuestConstructor();
        // B views A's question list; the question shows as resolved with B's answer and one reply.
        RequestInfo info = c.parseGetQuestList(post("questionList", "userId", sB, "qUserId", sA, "pageNum", 1, "pageSize", 10), 0);
        code(info, "0001", "");
        assertEquals(1, info.getTotalPage());
        QuestInfo q = first(info);
        assertEquals(sQuestId, q.getId());
        assertEquals(QUEST, q.getContent());
        assertEquals("高等数学", q.getSubjectName());
        assertTrue(q.isResolved());
        assertEquals(1, q.getReplyCount());
        assertEquals(sB, q.getResolvedUserId());
        assertEquals(ANSWER, q.getResolvedContent());

        info = c.parseGetQuestList(post("shareList", "userId", sB, "sUserId", sA, "pageNum", 1, "pageSize", 10), 2);
        code(info, "0001", "");
        assertEquals(1, info.getTotalPage());
        QuestInfo share = first(info);
        assertEquals(sShareId, share.getId());
        assertEquals(sA, share.getAuthorId());
        assertEquals(SHARE, share.getContent());
        assertEquals(1, share.getReplyCount());
        // B has not praised the share.
        assertFalse(share.isPraise());
        // On failure the list is empty.
        assertTrue(((List<?>) fails(t -> c.parseGetQuestList(t, 0), HTML, NO_RESULT).getResult()).isEmpty());

        info = c.parseGetQuestDetail(post("questionDetail", "userId", sA, "questionId", sQuestId, "pageNum", 1, "pageSize", 10), 1);
        code(info, "0001", "");
        assertEquals(1, info.getTotalPage());
        List<?> detail = (List<?>) info.getResult();
        assertEquals(sQuestId, ((QuestInfo) detail.get(0)).getId());
        ReplyInfo answer = (ReplyInfo) ((List<?>) detail.get(1)).get(0);
        assertEquals(sB, answer.getReplyUserId());
        assertEquals(ANSWER, answer.getContent());
        // The answer shows as adopted.
        assertTrue(answer.isAdoption());

        detail = (List<?>) c.parseGetQuestDetail(post("shareDetail", "userId", sA, "shareId", sShareId, "pageNum", 1), 2).getResult();
        assertEquals(SHARE, ((QuestInfo) detail.get(0)).getContent());
        ReplyInfo comment = (ReplyInfo) ((List<?>) detail.get(1)).get(0);
        assertEquals(sB, comment.getReplyUserId());
        assertEquals(COMMENT, comment.getContent());
        // B's comment has no replies of its own.
        assertFalse(comment.isTwoReplies());

        // Question id 0 does not exist; the reply list is still present and empty.
        info = c.parseGetQuestDetail(post("questionDetail", "questionId", 0), 1);
        code(info, "0002", "问题不存在");
        assertTrue(((List<?>) ((List<?>) info.getResult()).get(1)).isEmpty());
        // Failure keeps the two-element shape of question plus replies.
        assertEquals(2, ((List<?>) fails(t -> c.parseGetQuestDetail(t, 1), HTML, NO_RESULT).getResult()).size());
    }

    @Test
    public void questNotifyConstructor() {
        scenario();
        QuestNotifyConstructor c = new QuestNotifyConstructor();
        // MT1 lists answers to the user's questions: A sees B's adopted answer together with the
        // question text.
        RequestInfo info = c.parseGetAnswerList(post("notReadMessage", "userId", sA, "messageType", "MT1", "pageNum", 1, "pageSize", 10));
        code(info, "0001", "");
        assertEquals(1, info.getTotalPage());
        AnswerInfo answer = first(info);
        assertEquals(sQuestId, answer.getQuestId());
        assertEquals(sB, answer.getReplyUserId());
        assertEquals(ANSWER, answer.getContent());
        assertEquals(QUEST, answer.getQuestContent());
        assertTrue(answer.isResolved() && answer.isAdoption());
        code(c.parseGetAnswerList(post("notReadMessage", "userId", 0, "messageType", "MT1")), "0002", "用户不存在");
        fails(c::parseGetAnswerList, HTML, NO_RESULT);

        // MT2 lists adoptions of the user's answers: B sees A's question and the adopted text.
        info = c.parseGetAdoptionList(post("notReadMessage", "userId", sB, "messageType", "MT2", "pageNum", 1, "pageSize", 10));
        code(info, "0001", "");
        assertEquals(1, info.getTotalPage());
        AdoptionInfo adoption = first(info);
        assertEquals(sQuestId, adoption.getQuestId());
        assertEquals(sA, adoption.getAuthorId());
        assertEquals(ANSWER, adoption.getAnswerContent());
        code(c.parseGetAdoptionList(post("notReadMessage", "userId", 0, "messageType", "MT2")), "0002", "用户不存在");
        fails(c::parseGetAdoptionList, HTML, NO_RESULT);

        // MT3 lists replies to the user's posts: A sees B's comment and the share it answered.
        info = c.parseGetReplyForMeList(post("notReadMessage", "userId", sA, "messageType", "MT3", "pageNum", 1, "pageSize", 10));
        code(info, "0001", "");
        assertEquals(1, info.getTotalPage());
        ReplyForMeInfo reply = first(info);
        assertEquals(sShareId, reply.getQuestId());
        assertEquals(sB, reply.getReplyUserId());
        assertEquals(COMMENT, reply.getContent());
        assertEquals(SHARE, reply.getToReplyContent());
        code(c.parseGetReplyForMeList(post("notReadMessage", "userId", 0, "messageType", "MT3")), "0002", "用户不存在");
        assertTrue(((List<?>) fails(c::parseGetReplyForMeList, HTML, NO_RESULT).getResult()).isEmpty());
    }

    @Test
    public void fansConstructor() {
        scenario();
        FansConstructor c = new FansConstructor();
        // A's fan list holds B with neither follow flag set.
        RequestInfo info = c.parseFansList(post("myFansList", "userId", sA), 1);
        code(info, "0001", "");
        FansInfo fan = first(info);
        assertEquals(sB, fan.getUserId());
        assertFalse(fan.isFollow() || fan.isBeFollow());
        // B's followed list holds A, marked as followed.
        FansInfo followed = first(c.parseFansList(post("myForcusList", "userId", sB), 0));
        assertEquals(sA, followed.getUserId());
        assertTrue(followed.isFollow());
        assertFalse(followed.isBeFollow());
        info = c.parseFansList(post("myFansList", "userId", 0), 1);
        code(info, "0002", "用户不存在");
        // An unknown user gives an empty list along with the code.
        assertTrue(((List<?>) info.getResult()).isEmpty());
        fails(t -> c.parseFansList(t, 1), HTML, NO_RESULT);
    }

    @Test
    public void bxbwConstructorKeepsTheStoredCatalogueWhenTheReplyFails() {
        Context app = RuntimeEnvironment.getApplication();
        // Counts provinces before the failing replies so the count can be compared after.
        int provinces = new BxbwAppDb(app).getProvinces(BxbwAppDb.SCHOOL_TYPE_PROVINCE, "").size();
        assertTrue(provinces > 0);
        BxbwConstructor c = new BxbwConstructor();
        // Failed replies must leave the stored catalogue unchanged.
        fails(t -> c.parseGetSchool(t, app), HTML, NO_RESULT);
        assertEquals(provinces, new BxbwAppDb(app).getProvinces(BxbwAppDb.SCHOOL_TYPE_PROVINCE, "").size());
        assertFalse(new BxbwAppDb(app).getOccupations().isEmpty());
    }

    @Test
    public void msgNotifyConstructor() {
        scenario();
        MsgNotifyConstructor c = new MsgNotifyConstructor();
        RequestInfo info = c.parseGetMsgNotify(post("messageCount", "userId", sA));
        code(info, "0001", "");
        // A has one answer (index 0) and one share comment (index 2), matching the MT1 and MT3
        // lists; B has one adoption at index 1.
        assertArrayEquals(new int[] {1, 0, 1, 0}, (int[]) info.getResult());
        assertArrayEquals(new int[] {0, 1, 0, 0}, (int[]) c.parseGetMsgNotify(post("messageCount", "userId", sB)).getResult());
        info = c.parseGetMsgNotify(post("messageCount", "userId", 0));
        code(info, "0002", "用户不存在");
        // An unknown user gives four zero counts.
        assertArrayEquals(new int[4], (int[]) info.getResult());
        fails(c::parseGetMsgNotify, HTML, NO_RESULT);
    }
}
