/*
 * Part of the replacement backend (stubs/server): what each /bxbw/<name>.html request does, on state
 * kept in memory (accounts, subjects followed, questions, answers, shares, comments, praises, follows,
 * pictures, feedback). Every reply is computed from that state.
 */
package bxbw.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Every entry point (call, lastCode, picture, notes, feedbacks) is synchronized on this instance,
 * and every handler runs inside call, so each request sees and leaves the state whole. One
 * counter, mNextId, numbers users, questions, answers, shares, comments and notes alike. No two
 * records of any kind share an id, and a later record always has a higher id, which newest and the
 * "latest comment" loops rely on.
 */
final class Api {

    /**
     * code "0001" marks success and "0002" failure (see ok and fail); on failure result is always
     * "", otherwise a map or list built with Json.obj.
     */
    static final class Reply {
        final String code;
        final String msg;
        final Object result;

        Reply(String code, String msg, Object result) {
            this.code = code;
            this.msg = msg;
            this.result = result;
        }
    }

    /** The request's parameters: a missing key, "" and "null" all read as empty, a bad number as 0. */
    static final class Params {
        private final Map<String, String> mMap;

        Params(Map<String, String> map) {
            mMap = map;
        }

        /**
         * Every handler reads through this, so an absent parameter never yields null: a missing
         * mobile reads as "", which selfUser never matches.
         */
        String str(String key) {
            String value = mMap.get(key);
            return value == null || value.equals("null") ? "" : value.trim();
        }

        /**
         * A missing key, "", "abc" or a number beyond int range all give 0; no record ever gets id
         * 0 (mNextId starts at 1), so a bad id looks up nothing.
         */
        int num(String key) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * Unlike str, this tells a key sent empty apart from one not sent: in updateUser an empty
         * gender clears the field while a missing one keeps it.
         */
        boolean has(String key) {
            return mMap.containsKey(key);
        }
    }

    /**
     * account holds the mobile for "self" accounts and the openId for qq and sina ones; follows
     * holds the ids of users this one follows, subjects the followed subject codes in the order
     * added.
     */
    static final class User {
        int id;
        String account = "", type = "self", openId = "", nickName = "", mobile = "", password = "";
        int avatarType;
        String avatarAddr = "";
        String birthday = "", gender = "", universityCode = "", major = "", provinceCode = "", cityCode = "";
        String occupationCode = "", entryDate = "", verified = "", realName = "", idCardNo = "", idCardPic = "";
        int score;
        final Set<String> subjects = new LinkedHashSet<>();
        final Set<Integer> follows = new LinkedHashSet<>();
    }

    /**
     * adopted stays null until asRightAnswer stores the chosen answer, and it is compared by
     * identity everywhere (q.adopted == a).
     */
    static final class Question {
        int id, userId, reward;
        String desc = "", subject = "", pics = "", time = "";
        Answer adopted;
    }

    /** An answer to a question (parentId 0) or a comment under answer parentId. */
    static final class Answer {
        int id, questionId, userId, parentId;
        String desc = "", pics = "", time = "";
        /**
         * Holds user ids, so one user counts at most once in praiseCount.
         */
        final Set<Integer> praisers = new HashSet<>();
    }

    static final class Share {
        int id, userId, reward;
        String desc = "", subject = "", pics = "", time = "";
        final Set<Integer> praisers = new HashSet<>();
    }

    /** A comment on a share: rootId 0 on level 1, else the level-1 comment it shows under; toId the one it answers. */
    static final class Comment {
        /**
         * E.g. a reply to level-1 comment 7 gets rootId 7 and toId 7; a reply to that reply (say
         * id 9) gets rootId 7 and toId 9 (see saveShareComment).
         */
        int id, shareId, userId, rootId, toId;
        String desc = "", time = "";
    }

    /**
     * Times have minute resolution, so records from the same minute share a time; ordering
     * therefore goes by id, not by time.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** The app's level thresholds (LevelInfo.scores): LVn needs the n-th of them. */
    private static final int[] LEVEL_SCORES = {150, 221, 562, 903, 1244, 1585, 1931, 2282, 2638, 2999,
            3365, 3736, 4112, 4493, 4879, 5270, 5666, 6067, 6473, 6884, 7300, 7801, 8352, 8953, 9804, 10505,
            11256, 12057, 12908, 13809, 15010, 16511, 18312, 20613, 23414, 26715, 30516, 34817, 49618, 54919,
            60720, 67021, 73822, 81123, 88924, 97225, 105526, 114327, 123628, 140000};
    /**
     * Null objects: who gives NOBODY for an unknown id, and the "latest comment" lookups start
     * from NO_ANSWER or NO_COMMENT, so reply builders read id 0 and empty texts instead of
     * handling null. They are shared and are never written to.
     */
    private static final User NOBODY = new User();
    private static final Answer NO_ANSWER = new Answer();
    private static final Comment NO_COMMENT = new Comment();

    private final Map<Integer, User> mUsers = new LinkedHashMap<>();
    private final Map<Integer, Question> mQuestions = new LinkedHashMap<>();
    private final Map<Integer, Answer> mAnswers = new LinkedHashMap<>();
    private final Map<Integer, Share> mShares = new LinkedHashMap<>();
    private final Map<Integer, Comment> mComments = new LinkedHashMap<>();
    /**
     * A note is a plain map with noteId, userId, content, subjectCode, imageCode and time, built
     * by eNote.
     */
    private final Map<Integer, Map<String, Object>> mNotes = new LinkedHashMap<>();
    private final List<Map<String, Object>> mFeedbacks = new ArrayList<>();
    /**
     * The push client id per user id; a later saveClient replaces the earlier one.
     */
    private final Map<Integer, String> mClients = new HashMap<>();
    /**
     * Pending codes keyed "mobile|action"; useCode removes a code when it matches, and a newer
     * code for the same key replaces the older one.
     */
    private final Map<String, String> mCodes = new HashMap<>();
    /**
     * The newest code per mobile whatever the action; it stays after use and is read through
     * lastCode.
     */
    private final Map<String, String> mLastCodes = new HashMap<>();
    /**
     * Picture bytes keyed by the code savePicture made; avatarAddr (type 0), pics, idCardPic and
     * imageCode hold these codes.
     */
    private final Map<String, byte[]> mPictures = new HashMap<>();
    private final Random mRandom = new Random();
    private int mNextId = 1;
    /** Where /images/ is served, as the app reaches it. */
    private final String mImageUrl;

    Api(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * An unknown name gives a failure reply rather than an exception; askQuestion and saveShare
     * share publish.
     */
    synchronized Reply call(String name, Params p) {
        switch (name) {
            case "index": return index(p);
            case "saveUserSubject": return saveUserSubject(p);
            case "sendVerifyCode": return sendVerifyCode(p);
            case "saveUser": return saveUser(p);
            case "login": return login(p);
            case "resetPwd": return resetPwd(p);
            case "modifyPwd": return modifyPwd(p);
            case "userInfo": return userInfo(p);
            case "messageCount": return messageCount(p);
            case "updateUser": return updateUser(p);
            case "verifiedStuff": return verifiedStuff(p);
            case "askQuestion": return publish(p, true);
            case "saveShare": return publish(p, false);
            case "questionList": return questionList(p);
            case "shareList": return shareList(p);
            case "myAnswer": return myAnswer(p);
            case "questionDetail": return questionDetail(p);
            case "shareDetail": return shareDetail(p);
            case "answer": return answer(p);
            case "saveShareComment": return saveShareComment(p);
            case "addPraise": return addPraise(p);
            case "asRightAnswer": return asRightAnswer(p);
            // userFansId follows (AT1) or unfollows (AT2) userId; an unknown id makes mUsers.get
            // give null, which follow answers with its no-such-user failure.
            case "addForcus":
                if (!p.str("actionType").equals("AT1") && !p.str("actionType").equals("AT2")) {
                    return fail("操作类型错误");
                }
                return follow(mUsers.get(p.num("userFansId")), mUsers.get(p.num("userId")),
                        p.str("actionType").equals("AT1"));
            case "myFansList": return fansList(p, true);
            case "myForcusList": return fansList(p, false);
            case "notReadMessage": return notReadMessage(p);
            case "feedBack": return feedBack(p);
            case "saveClient": return saveClient(p);
            case "eNote": return eNote(p);
            default: return fail("接口不存在");
        }
    }

    /**
     * null when no code was ever sent to this mobile.
     */
    synchronized String lastCode(String mobile) {
        return mLastCodes.get(mobile);
    }

    synchronized byte[] picture(String code) {
        return mPictures.get(code);
    }

    /**
     * The list is a copy, so iterating it is not disturbed by later requests; the note maps inside
     * are the live records.
     */
    synchronized List<Map<String, Object>> notes() {
        return new ArrayList<>(mNotes.values());
    }

    synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(mFeedbacks);
    }

    // ---- subjects and accounts

    private Reply index(Params p) {
        List<String[]> hot = new ArrayList<>(List.of(Catalogue.SUBJECTS));
        // Most asked first; with equal counts the round codes (S100..S500) lead, then by code.
        hot.sort(Comparator.comparingInt((String[] s) -> -questionCount(s[0]))
                .thenComparing(s -> !s[0].endsWith("00")).thenComparing(s -> s[0]));
        List<Object> hotList = new ArrayList<>();
        // With no questions yet every count is 0, so the first eight come only from the round
        // codes and then the code order. The catalogue must hold at least eight subjects, or
        // subList throws.
        for (String[] s : hot.subList(0, 8)) {
            hotList.add(subjectJson(s));
        }
        List<Object> userList = new ArrayList<>();
        // A missing or unknown userId gives an empty followed list, not a failure.
        User u = mUsers.get(p.num("userId"));
        if (u != null) {
            for (String code : u.subjects) {
                // Catalogue.find would give null for an unlisted code and subjectJson would then
                // throw; saveUserSubject only ever stores codes it found in the catalogue.
                userList.add(subjectJson(Catalogue.find(Catalogue.SUBJECTS, code)));
            }
        }
        return ok("", Json.obj("hotSubjectList", hotList, "userSubjectList", userList));
    }

    private Reply saveUserSubject(Params p) {
        User u = mUsers.get(p.num("userId"));
        String code = p.str("subjectCode");
        if (u == null) {
            return fail("用户不存在");
        }
        if (Catalogue.find(Catalogue.SUBJECTS, code) == null) {
            return fail("科目不存在");
        }
        // Adding a subject already followed, or removing one not followed, still succeeds, because
        // the set just ignores it.
        if (p.str("actionType").equals("AT1")) {
            u.subjects.add(code);
        } else if (p.str("actionType").equals("AT2")) {
            u.subjects.remove(code);
        } else {
            return fail("操作类型错误");
        }
        return ok("操作成功", "");
    }

    private Reply sendVerifyCode(Params p) {
        String mobile = p.str("mobile");
        String action = p.str("actionType");
        if (mobile.isEmpty()) {
            return fail("请输入手机号码");
        }
        // AT5 (sign-up) needs an unregistered number and AT4 (password reset) a registered one;
        // any other action falls through to the action failure below.
        if (action.equals("AT5") && selfUser(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (action.equals("AT4") && selfUser(mobile) == null) {
            return fail("该手机号尚未注册");
        }
        if (!action.equals("AT5") && !action.equals("AT4")) {
            return fail("操作类型错误");
        }
        // Four digits with leading zeros: nextInt giving 42 yields "0042". Sending again for the
        // same mobile and action overwrites the key, so the older code stops working.
        String code = String.format("%04d", mRandom.nextInt(10000));
        mCodes.put(mobile + "|" + action, code);
        mLastCodes.put(mobile, code);
        // Stands for the SMS gateway: the tester reads the code here.
        System.out.println("短信验证码 " + mobile + " (" + action + "): " + code);
        return ok("验证码已发送", "");
    }

    private Reply saveUser(Params p) {
        String mobile = p.str("mobile");
        if (mobile.isEmpty() || p.str("password").isEmpty()) {
            return fail("请输入手机号码和密码");
        }
        if (selfUser(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!useCode(mobile, "AT5", p.str("verifyCode"))) {
            return fail("验证码错误");
        }
        // The default nickname ends with the last four digits of the number; for a number shorter
        // than four, Math.max keeps the start at 0 and the whole number is used.
        User u = newUser("self", mobile, "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.mobile = mobile;
        u.password = p.str("password");
        return ok("注册成功", "");
    }

    private Reply login(Params p) {
        // An empty or absent account type means a phone account.
        String type = p.str("loginAccountType").isEmpty() ? "self" : p.str("loginAccountType");
        User u;
        if (type.equals("self")) {
            u = selfUser(p.str("mobile"));
            if (u == null) {
                return fail("账号不存在");
            }
            if (!u.password.equals(p.str("password"))) {
                return fail("密码错误");
            }
        } else if (type.equals("qq") || type.equals("sina")) {
            String openId = p.str("openId");
            if (openId.isEmpty()) {
                return fail("第三方登录失败");
            }
            u = null;
            for (User x : mUsers.values()) {
                if (x.type.equals(type) && x.openId.equals(openId)) {
                    u = x;
                }
            }
            if (u == null) {
                // The nickname reads mNextId before newUser takes it, so it ends with the new
                // account's own id: with mNextId 5, nickname and id both end in 5.
                u = newUser(type, openId, (type.equals("qq") ? "QQ用户" : "微博用户") + mNextId);
                u.openId = openId;
                u.password = p.str("password");
            }
        } else {
            return fail("登录类型错误");
        }
        return ok("登录成功", Json.obj("user", userJson(u, u.id)));
    }

    private Reply resetPwd(Params p) {
        User u = selfUser(p.str("mobile"));
        if (u == null) {
            return fail("该手机号尚未注册");
        }
        if (p.str("newPassword").isEmpty()) {
            return fail("请输入新密码");
        }
        // For phone accounts account equals the mobile, so this is the same "mobile|AT4" key that
        // sendVerifyCode stored.
        if (!useCode(u.account, "AT4", p.str("verifyCode"))) {
            return fail("验证码错误");
        }
        u.password = p.str("newPassword");
        return ok("密码已重置", "");
    }

    private Reply modifyPwd(Params p) {
        User u = selfUser(p.str("mobile"));
        if (u == null) {
            return fail("账号不存在");
        }
        if (!u.password.equals(p.str("password"))) {
            return fail("原密码错误");
        }
        if (p.str("newPassword").isEmpty()) {
            return fail("请输入新密码");
        }
        u.password = p.str("newPassword");
        return ok("密码已修改", "");
    }

    private Reply userInfo(Params p) {
        User u = mUsers.get(p.num("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        // myUserId is the viewer and only feeds isForcused; 0 or an unknown id gives "N".
        return ok("", Json.obj("user", userJson(u, p.num("myUserId"))));
    }

    private Reply messageCount(Params p) {
        User u = mUsers.get(p.num("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        // myMessageCount is always 0; the other three counts are the sizes of the lists
        // notReadMessage pages through for MT1 to MT3.
        return ok("", Json.obj("answerCountForMyQuestion", answersToMe(u).size(),
                "myAnswerAppliedCount", adoptedOfMine(u).size(), "replyToMeCount", repliesToMe(u).size(),
                "myMessageCount", 0));
    }

    private Reply updateUser(Params p) {
        User u = mUsers.get(p.num("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        // No picture gives code "" and an undecodable one gives null, which fails before any field
        // is touched, so a rejected update changes nothing.
        String pic = p.str("avatarImageBase64Str");
        String code = pic.isEmpty() ? "" : savePicture(pic);
        if (code == null) {
            return fail("头像图片无法识别");
        }
        // An empty nickname is ignored instead of clearing the name; the fields below change
        // whenever their key is sent, even to "".
        if (!p.str("nickName").isEmpty()) {
            u.nickName = p.str("nickName");
        }
        u.gender = p.has("gender") ? p.str("gender") : u.gender;
        u.birthday = p.has("birthday") ? p.str("birthday") : u.birthday;
        u.universityCode = p.has("universityCode") ? p.str("universityCode") : u.universityCode;
        u.major = p.has("major") ? p.str("major") : u.major;
        u.provinceCode = p.has("provinceCode") ? p.str("provinceCode") : u.provinceCode;
        u.cityCode = p.has("cityCode") ? p.str("cityCode") : u.cityCode;
        u.entryDate = p.has("entryDate") ? p.str("entryDate") : u.entryDate;
        // The request key is occupation while the stored field is occupationCode.
        u.occupationCode = p.has("occupation") ? p.str("occupation") : u.occupationCode;
        // An uploaded picture wins and becomes avatar type 0 with its picture code; otherwise type
        // and address change together, and only when a non-empty address comes with an avatarType.
        if (!code.isEmpty()) {
            u.avatarType = 0;
            u.avatarAddr = code;
        } else if (p.has("avatarType") && !p.str("avatarAddr").isEmpty()) {
            u.avatarType = p.num("avatarType");
            u.avatarAddr = p.str("avatarAddr");
        }
        return ok("资料已保存", Json.obj("user", userJson(u, u.id)));
    }

    private Reply verifiedStuff(Params p) {
        User u = mUsers.get(p.num("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (p.str("realName").isEmpty() || p.str("idCardNo").isEmpty()) {
            return fail("请填写真实姓名和身份证号");
        }
        String pic = p.str("imageBase64Str");
        String code = pic.isEmpty() ? "" : savePicture(pic);
        if (code == null) {
            return fail("证件照片无法识别");
        }
        u.realName = p.str("realName");
        u.idCardNo = p.str("idCardNo");
        // Without a picture idCardPic becomes ""; a second call overwrites every verification
        // field.
        u.idCardPic = code;
        u.verified = "Y";
        return ok("认证成功", Json.obj("user", userJson(u, u.id)));
    }

    // ---- questions and shares

    private Reply publish(Params p, boolean question) {
        User u = mUsers.get(p.num("userId"));
        String desc = p.str(question ? "questionDesc" : "shareDesc");
        String subject = p.str("subjectCode");
        int reward = p.num("taskScore");
        if (u == null) {
            return fail("请先登录");
        }
        if (desc.isEmpty()) {
            return fail("内容不能为空");
        }
        // A question needs a listed subject; a share may have none, but a non-empty subject must
        // be listed.
        if (question ? Catalogue.find(Catalogue.SUBJECTS, subject) == null
                : !subject.isEmpty() && Catalogue.find(Catalogue.SUBJECTS, subject) == null) {
            return fail("请选择科目");
        }
        // The reward must lie between 0 and the poster's score: with score 100 (a new account) a
        // taskScore of 30 passes and leaves 70, one of 101 fails. All checks come before
        // savePicture and before an id is taken.
        if (reward < 0 || reward > u.score) {
            return fail("积分不足");
        }
        String pic = p.str("imageBase64Str");
        String code = pic.isEmpty() ? "" : savePicture(pic);
        if (code == null) {
            return fail("图片无法识别");
        }
        if (question) {
            Question q = new Question();
            q.id = mNextId++;
            q.userId = u.id;
            q.reward = reward;
            q.desc = desc;
            q.subject = subject;
            q.pics = code;
            q.time = now();
            mQuestions.put(q.id, q);
        } else {
            Share s = new Share();
            s.id = mNextId++;
            s.userId = u.id;
            s.reward = reward;
            s.desc = desc;
            s.subject = subject;
            s.pics = code;
            s.time = now();
            mShares.put(s.id, s);
        }
        // The reward leaves the poster's score at publishing time; for a question, asRightAnswer
        // later adds the same amount to the adopted answerer.
        u.score -= reward;
        return ok("发布成功", Json.obj("user", userJson(u, u.id)));
    }

    private Reply questionList(Params p) {
        int author = p.num("qUserId");
        String subject = p.str("subjectCode");
        String status = p.str("questionStatusCode");
        String keyWord = p.str("keyWord");
        List<Object> items = new ArrayList<>();
        // QS1 keeps only unresolved questions, QS3 only resolved ones, any other status both; an
        // empty keyWord keeps everything because contains("") is true.
        for (Question q : newest(mQuestions)) {
            if ((author == 0 || q.userId == author) && (subject.isEmpty() || subject.equals(q.subject))
                    && !(status.equals("QS1") && q.adopted != null) && !(status.equals("QS3") && q.adopted == null)
                    && q.desc.contains(keyWord)) {
                // Each item carries its adopted answer, or empty answer fields while none is
                // adopted.
                items.add(questionJson(q, q.adopted));
            }
        }
        return ok("", page(items, p));
    }

    private Reply shareList(Params p) {
        int author = p.num("sUserId");
        String subject = p.str("subjectCode");
        String keyWord = p.str("keyWord");
        List<Object> items = new ArrayList<>();
        for (Share s : newest(mShares)) {
            if ((author == 0 || s.userId == author) && (subject.isEmpty() || subject.equals(s.subject))
                    && s.desc.contains(keyWord)) {
                // userId here is the viewer and only decides isPraised; the author filter is
                // sUserId.
                items.add(shareJson(s, p.num("userId")));
            }
        }
        return ok("", page(items, p));
    }

    /** The answers of user userId, each shaped as its question carrying that answer. */
    private Reply myAnswer(Params p) {
        int owner = p.num("userId");
        String selected = p.str("isSelected");
        List<Object> items = new ArrayList<>();
        // Comments under answers (parentId not 0) are skipped; isSelected Y keeps adopted answers,
        // N the rest, anything else both. A question appears once for each answer the user gave to
        // it.
        for (Answer a : newest(mAnswers)) {
            if (a.userId == owner && a.parentId == 0 && !(selected.equals("Y") && !isAdopted(a))
                    && !(selected.equals("N") && isAdopted(a))) {
                items.add(questionJson(mQuestions.get(a.questionId), a));
            }
        }
        return ok("", page(items, p));
    }

    private Reply questionDetail(Params p) {
        Question q = mQuestions.get(p.num("questionId"));
        if (q == null) {
            return fail("问题不存在");
        }
        // answersOf gives the top-level answers in insertion order. The sort below keeps that
        // order for the rest because List.sort is stable and false orders before true; with
        // nothing adopted every key is true and nothing moves.
        List<Answer> list = answersOf(q);
        // The adopted answer leads, the others follow in the order they came.
        list.sort(Comparator.comparing(a -> a != q.adopted));
        List<Object> items = new ArrayList<>();
        for (Answer a : list) {
            items.add(answerJson(a, p.num("userId")));
        }
        return ok("", Json.obj("question", questionJson(q, q.adopted), "answerResult", page(items, p)));
    }

    /** All level-1 comments come on page 1: the app reads no totalPage here. */
    private Reply shareDetail(Params p) {
        Share s = mShares.get(p.num("shareId"));
        if (s == null) {
            return fail("分享不存在");
        }
        List<Object> items = new ArrayList<>();
        // A missing or 0 pageNum counts as page 1; any later page is empty.
        if (p.num("pageNum") <= 1) {
            for (Comment c : mComments.values()) {
                if (c.shareId == s.id && c.rootId == 0) {
                    items.add(commentJson(c));
                }
            }
        }
        return ok("", Json.obj("share", shareJson(s, p.num("userId")),
                "commentResult", Json.obj("totalPage", items.isEmpty() ? 0 : 1, "dataList", items)));
    }

    private Reply answer(Params p) {
        User u = mUsers.get(p.num("userId"));
        Question q = mQuestions.get(p.num("questionId"));
        String desc = p.str("answerDesc");
        String pic = p.str("imageBase64Str");
        if (u == null) {
            return fail("请先登录");
        }
        if (q == null) {
            return fail("问题不存在");
        }
        // Unlike a question or a share, an answer may be a picture alone.
        if (desc.isEmpty() && pic.isEmpty()) {
            return fail("内容不能为空");
        }
        int parentId = 0;
        // answerType C stores a comment under answer parentId, which must be a top-level answer of
        // this same question, so comments never nest.
        if (p.str("answerType").equals("C")) {
            Answer parent = mAnswers.get(p.num("parentId"));
            if (parent == null || parent.questionId != q.id || parent.parentId != 0) {
                return fail("回复的回答不存在");
            }
            parentId = parent.id;
        }
        String code = pic.isEmpty() ? "" : savePicture(pic);
        if (code == null) {
            return fail("图片无法识别");
        }
        Answer a = new Answer();
        a.id = mNextId++;
        a.questionId = q.id;
        a.userId = u.id;
        a.parentId = parentId;
        a.desc = desc;
        a.pics = code;
        a.time = now();
        mAnswers.put(a.id, a);
        // The reply carries the answerer's recomputed profile; a top-level answer now counts in
        // myAnswerCount and growth, a comment in neither.
        return ok("回答成功", Json.obj("user", userJson(u, u.id)));
    }

    private Reply saveShareComment(Params p) {
        User u = mUsers.get(p.num("userId"));
        Share s = mShares.get(p.num("shareId"));
        String desc = p.str("commentDesc");
        if (u == null) {
            return fail("请先登录");
        }
        if (s == null) {
            return fail("分享不存在");
        }
        if (desc.isEmpty()) {
            return fail("内容不能为空");
        }
        Comment c = new Comment();
        // Level 2 may answer any comment of the same share, and rootId walks up to its level-1
        // comment. Level 1 leaves rootId and toId at 0. Any other level fails before an id is
        // taken.
        if (p.num("commentLevel") == 2) {
            Comment to = mComments.get(p.num("parentId"));
            if (to == null || to.shareId != s.id) {
                return fail("回复的评论不存在");
            }
            c.toId = to.id;
            c.rootId = to.rootId == 0 ? to.id : to.rootId;
        } else if (p.num("commentLevel") != 1) {
            return fail("评论级别错误");
        }
        c.id = mNextId++;
        c.shareId = s.id;
        c.userId = u.id;
        c.desc = desc;
        c.time = now();
        mComments.put(c.id, c);
        return ok("评论成功", "");
    }

    private Reply addPraise(Params p) {
        User u = mUsers.get(p.num("userId"));
        if (u == null) {
            return fail("请先登录");
        }
        Set<Integer> praisers;
        // A: an answer, and since comments under answers also live in mAnswers, one of those too;
        // S: a share. A second praise by the same user fails because add returns false.
        if (p.str("superType").equals("A") && mAnswers.containsKey(p.num("superId"))) {
            praisers = mAnswers.get(p.num("superId")).praisers;
        } else if (p.str("superType").equals("S") && mShares.containsKey(p.num("superId"))) {
            praisers = mShares.get(p.num("superId")).praisers;
        } else {
            return fail("点赞对象不存在");
        }
        if (!praisers.add(u.id)) {
            return fail("已经赞过了");
        }
        return ok("点赞成功", "");
    }

    /** The asker adopts an answer: the question is resolved, carries it, and its reward goes to the answerer. */
    private Reply asRightAnswer(Params p) {
        Question q = mQuestions.get(p.num("questionId"));
        Answer a = mAnswers.get(p.num("answerId"));
        // Only a top-level answer of this question can be adopted; questionUserId stands for the
        // caller. Since adopted is set at most once, the reward is paid at most once.
        if (q == null || a == null || a.questionId != q.id || a.parentId != 0) {
            return fail("回答不存在");
        }
        if (p.num("questionUserId") != q.userId) {
            return fail("只有提问者才能采纳");
        }
        if (a.userId == q.userId) {
            return fail("不能采纳自己的回答");
        }
        if (q.adopted != null) {
            return fail("该问题已采纳过回答");
        }
        q.adopted = a;
        // The answerer's growth also rises by 10, as isAdopted now holds for this answer.
        who(a.userId).score += q.reward;
        return ok("采纳成功", "");
    }

    // ---- follows and messages

    private Reply follow(User fan, User target, boolean add) {
        if (fan == null || target == null) {
            return fail("用户不存在");
        }
        if (fan == target) {
            return fail("不能关注自己");
        }
        // Set.add and Set.remove return false when nothing changed, so a repeated follow, or an
        // unfollow of someone not followed, fails with its own message.
        if (add ? !fan.follows.add(target.id) : !fan.follows.remove(target.id)) {
            return fail(add ? "已经关注过了" : "尚未关注该用户");
        }
        return ok(add ? "关注成功" : "已取消关注", "");
    }

    /** Followers (fans) or followed users of userId; isForcused says whether userId follows the row. */
    private Reply fansList(Params p, boolean fans) {
        User owner = mUsers.get(p.num("userId"));
        if (owner == null) {
            return fail("用户不存在");
        }
        List<Object> items = new ArrayList<>();
        for (User x : mUsers.values()) {
            // Rows come in account-creation order; isMutual holds only when the owner and the row
            // each follow the other.
            if (fans ? x.follows.contains(owner.id) : owner.follows.contains(x.id)) {
                boolean forcused = owner.follows.contains(x.id);
                items.add(Json.obj("id", x.id, "avatarType", x.avatarType, "avatarAddr", x.avatarAddr,
                        "nickName", x.nickName, "isGender", x.gender, "userRankText", level(growth(x)),
                        "university", Catalogue.name(Catalogue.SCHOOLS, x.universityCode), "isVerified", x.verified,
                        "isForcused", yn(forcused), "isMutual", yn(forcused && x.follows.contains(owner.id))));
            }
        }
        // Paged with slice alone, so unlike page this sends no totalPage; a page past the end is
        // an empty list.
        return ok("", Json.obj(fans ? "myFansList" : "myForcusList", slice(items, p)));
    }

    private Reply notReadMessage(Params p) {
        User u = mUsers.get(p.num("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        // These are the same lists whose sizes messageCount reports.
        switch (p.str("messageType")) {
            case "MT1": return ok("", page(answersToMe(u), p));
            case "MT2": return ok("", page(adoptedOfMine(u), p));
            case "MT3": return ok("", page(repliesToMe(u), p));
            default: return fail("消息类型错误");
        }
    }

    /** MT1: answers by others to u's questions, newest first. */
    private List<Object> answersToMe(User u) {
        List<Object> items = new ArrayList<>();
        for (Answer a : newest(mAnswers)) {
            Question q = mQuestions.get(a.questionId);
            // Comments under answers, and a user's answers to their own questions, are left out.
            if (a.parentId == 0 && q.userId == u.id && a.userId != u.id) {
                User au = who(a.userId);
                items.add(Json.obj("questionId", q.id, "qUserId", q.userId, "answerId", a.id, "aUserId", a.userId,
                        "aUserAvatarType", au.avatarType, "aUserAvatarImageCode", au.avatarAddr,
                        "aUserIsGender", au.gender, "aUserRankText", level(growth(au)), "aUserNickName", au.nickName,
                        "answerTime", a.time, "subjectCode", q.subject,
                        "subjectDesc", Catalogue.name(Catalogue.SUBJECTS, q.subject), "answerDesc", a.desc,
                        "adopted", yn(q.adopted != null), "isSelected", yn(q.adopted == a), "answerImageCode", a.pics,
                        "questionDesc", q.desc, "praised", yn(a.praisers.contains(u.id)),
                        "praiseCount", a.praisers.size()));
            }
        }
        return items;
    }

    /** MT2: u's answers that were adopted, newest first, with the question and its asker. */
    private List<Object> adoptedOfMine(User u) {
        List<Object> items = new ArrayList<>();
        for (Answer a : newest(mAnswers)) {
            Question q = mQuestions.get(a.questionId);
            // At most one answer per question matches, since adopted holds a single answer.
            if (a.userId == u.id && q.adopted == a) {
                User qu = who(q.userId);
                items.add(Json.obj("questionId", q.id, "qUserId", q.userId, "qUserAvatarType", qu.avatarType,
                        "qUserAvatarImageCode", qu.avatarAddr, "qUserNickName", qu.nickName,
                        "qUserIsGender", qu.gender, "qUserRankText", level(growth(qu)), "questionTime", q.time,
                        "subjectCode", q.subject, "subjectDesc", Catalogue.name(Catalogue.SUBJECTS, q.subject),
                        "questionDesc", q.desc, "questionImageCode", q.pics, "answerId", a.id,
                        "answerTime", a.time, "answerDesc", a.desc));
            }
        }
        return items;
    }

    /** MT3: comments by others on u's shares, and replies by others to u's comments, newest first. */
    private List<Object> repliesToMe(User u) {
        List<Object> items = new ArrayList<>();
        for (Comment c : newest(mComments)) {
            Share s = mShares.get(c.shareId);
            // A level-1 comment has toId 0, which no comment has, so NO_COMMENT stands in and the
            // share text becomes toReplyContent.
            Comment to = mComments.getOrDefault(c.toId, NO_COMMENT);
            // A comment counts when it is on u's share or answers u's comment, never when u wrote
            // it; one that is both appears once.
            if (c.userId != u.id && (s.userId == u.id || to.userId == u.id)) {
                User cu = who(c.userId);
                String toContent = c.toId == 0 ? s.desc : to.desc;
                // An uploaded avatar goes out as its full picture URL, a built-in one by its name.
                String avatar = cu.avatarType == 0 ? mImageUrl + cu.avatarAddr + ".jpg" : cu.avatarAddr;
                items.add(Json.obj("replyUserId", c.userId, "avatarAddr", avatar, "avatarType", cu.avatarType,
                        "nickName", cu.nickName, "isGender", cu.gender, "rankDesc", level(growth(cu)),
                        "createTime", c.time, "content", c.desc, "toReplyContent", toContent, "shareId", s.id,
                        "shareUserId", s.userId));
            }
        }
        return items;
    }

    // ---- stored as received

    private Reply feedBack(Params p) {
        if (p.str("feedBackDesc").isEmpty()) {
            return fail("请输入反馈内容");
        }
        // userId is 0 when none is sent; feedback needs no account.
        mFeedbacks.add(Json.obj("userId", p.num("userId"), "feedBackDesc", p.str("feedBackDesc"), "time", now()));
        return ok("提交成功", "");
    }

    private Reply saveClient(Params p) {
        if (p.str("clientId").isEmpty()) {
            return fail("clientId为空");
        }
        // Stored even for an unknown userId, or for 0 when none is sent.
        mClients.put(p.num("userId"), p.str("clientId"));
        return ok("操作成功", "");
    }

    /** Notes: AT1 adds (content, subjectCode, imageBase64Str: pictures joined by ";"), AT2 changes, AT3 deletes noteId. */
    private Reply eNote(Params p) {
        User u = mUsers.get(p.num("userId"));
        Map<String, Object> note = mNotes.get(p.num("noteId"));
        String action = p.str("actionType");
        if (u == null) {
            return fail("请先登录");
        }
        // AT2 and AT3 need a note owned by userId; the stored Integer is compared with equals, so
        // only the value matters. Another action with a valid note passes here and fails at the
        // action check below.
        if (!action.equals("AT1") && (note == null || !note.get("userId").equals(u.id))) {
            return fail("笔记不存在");
        }
        if (action.equals("AT3")) {
            mNotes.remove(p.num("noteId"));
            return ok("笔记已删除", "");
        }
        if (!action.equals("AT1") && !action.equals("AT2")) {
            return fail("操作类型错误");
        }
        String code = "";
        // split on "" gives one empty piece, so no pictures yields code "". Empty pieces are
        // skipped: pieces A, "", B saved as c1 and c2 build "c1" and then "c1;c2". One bad piece
        // fails the whole request.
        for (String pic : p.str("imageBase64Str").split(";")) {
            String one = pic.isEmpty() ? "" : savePicture(pic);
            if (one == null) {
                return fail("图片无法识别");
            }
            code += code.isEmpty() || one.isEmpty() ? one : ";" + one;
        }
        // A new note takes its id only after every picture has decoded, so a failed AT1 uses no
        // id.
        if (action.equals("AT1")) {
            note = Json.obj("noteId", mNextId++, "userId", u.id);
            mNotes.put((Integer) note.get("noteId"), note);
        }
        // AT2 overwrites all four fields, so an edit sent without pictures clears imageCode; time
        // is reset on each save.
        note.put("content", p.str("content"));
        note.put("subjectCode", p.str("subjectCode"));
        note.put("imageCode", code);
        note.put("time", now());
        return ok("笔记已保存", Json.obj("noteId", note.get("noteId")));
    }

    // ---- shapes of the replies

    private Map<String, Object> userJson(User u, int viewerId) {
        // Every count is recomputed over all records on each call.
        int growth = growth(u);
        int adopted = 0, answers = 0, questions = 0, shares = 0, fans = 0, above = 0;
        for (Answer a : mAnswers.values()) {
            if (a.userId == u.id && a.parentId == 0) {
                answers++;
                adopted += isAdopted(a) ? 1 : 0;
            }
        }
        for (Question q : mQuestions.values()) {
            questions += q.userId == u.id ? 1 : 0;
        }
        for (Share s : mShares.values()) {
            shares += s.userId == u.id ? 1 : 0;
        }
        for (User x : mUsers.values()) {
            fans += x.follows.contains(u.id) ? 1 : 0;
            // allRankLevel is 1 plus the number of users with strictly more growth, so ties share
            // a rank: growths 10, 10 and 4 rank 1, 1 and 3.
            above += growth(x) > growth ? 1 : 0;
        }
        User viewer = mUsers.get(viewerId);
        return Json.obj("id", u.id, "loginAccount", u.account, "loginAccountType", u.type,
                "nickName", u.nickName, "mobile", u.mobile, "email", "", "password", u.password,
                "avatarType", u.avatarType, "avatarAddr", u.avatarAddr, "birthday", u.birthday,
                "isGender", u.gender, "universityCode", u.universityCode,
                "university", Catalogue.name(Catalogue.SCHOOLS, u.universityCode), "major", u.major,
                "score", u.score, "invitedCode", "", "userRankCode", "R" + (levelOf(growth) + 1), "userRankText", level(growth),
                "growthScore", growth, "myQuestionCount", questions, "myAnswerCount", answers,
                "correctAnswerCount", adopted, "appliedAnswerCount", adopted, "myFansCount", fans,
                "myFollowingCount", u.follows.size(), "allRankLevel", above + 1,
                "cityName", Catalogue.name(Catalogue.CITIES, u.cityCode), "cityCode", u.cityCode,
                "provinceCode", u.provinceCode, "provinceName", Catalogue.name(Catalogue.PROVINCES, u.provinceCode),
                "occupationCode", u.occupationCode,
                "occupation", Catalogue.name(Catalogue.OCCUPATIONS, u.occupationCode), "qsCurrency", 0,
                "vipLevelCode", "", "vipLevel", "", "isVerified", u.verified, "starCode", "",
                "myShareCount", shares, "myTopicCount", 0, "entryDate", u.entryDate,
                "isForcused", yn(viewer != null && viewer.follows.contains(u.id)));
    }

    /** A question item; its answer block is the given answer (adopted, or the one shown), else empty. */
    private Map<String, Object> questionJson(Question q, Answer answer) {
        User qu = who(q.userId);
        // NO_ANSWER has userId 0, so au is NOBODY and every answer field comes out "" or 0.
        Answer a = answer == null ? NO_ANSWER : answer;
        User au = who(a.userId);
        return Json.obj("questionId", q.id, "qUserId", q.userId, "adopted", yn(q.adopted != null),
                "questionTime", q.time, "subjectCode", q.subject,
                "subjectDesc", Catalogue.name(Catalogue.SUBJECTS, q.subject), "rewardPoints", q.reward,
                "qUserAvatarType", qu.avatarType, "qUserAvatarImageCode", qu.avatarAddr,
                "qUserNickName", qu.nickName, "qUserIsGender", qu.gender, "qUserRankText", level(growth(qu)),
                "questionDesc", q.desc, "questionImageCode", q.pics, "answerCount", answersOf(q).size(),
                "answerDesc", a.desc, "answerImageCode", a.pics, "answerTime", a.time, "aUserId", a.userId,
                "aUserAvatarType", au.avatarType, "aUserAvatarImageCode", au.avatarAddr, "aUserNickName", au.nickName);
    }

    private Map<String, Object> shareJson(Share s, int viewerId) {
        User su = who(s.userId);
        int replies = 0;
        for (Comment c : mComments.values()) {
            // replyCount counts level-1 comments only.
            replies += c.shareId == s.id && c.rootId == 0 ? 1 : 0;
        }
        return Json.obj("shareId", s.id, "sUserId", s.userId, "shareTime", s.time,
                "sUserAvatarType", su.avatarType, "sUserAvatarImageCode", su.avatarAddr,
                "sUserNickName", su.nickName, "sUserIsGender", su.gender, "sUserRankText", level(growth(su)),
                "shareDesc", s.desc, "shareImageCode", s.pics, "replyCount", replies,
                "isPraised", yn(s.praisers.contains(viewerId)));
    }

    /** An answer in the detail, with its latest comment. */
    private Map<String, Object> answerJson(Answer a, int viewerId) {
        User au = who(a.userId);
        Answer last = NO_ANSWER;
        // The last match in insertion order is the comment with the highest id, that is the
        // newest.
        for (Answer c : mAnswers.values()) {
            last = c.parentId == a.id ? c : last;
        }
        return Json.obj("answerId", a.id, "aUserId", a.userId, "aUserAvatarType", au.avatarType,
                "aUserAvatarImageCode", au.avatarAddr, "aUserNickName", au.nickName, "answerTime", a.time,
                "answerDesc", a.desc, "isSelected", yn(isAdopted(a)), "answerImageCode", a.pics,
                "isPraised", yn(a.praisers.contains(viewerId)), "hasComment", yn(last != NO_ANSWER),
                "commentId", last.id, "cUserNickName", who(last.userId).nickName, "commentDesc", last.desc,
                "praiseCount", a.praisers.size());
    }

    /** A level-1 share comment, with the latest level-2 reply under it. */
    private Map<String, Object> commentJson(Comment c) {
        User cu = who(c.userId);
        Comment last = NO_COMMENT;
        for (Comment r : mComments.values()) {
            // Matches by rootId, so the newest reply anywhere in the thread is shown, not only a
            // direct reply to c.
            last = r.rootId == c.id ? r : last;
        }
        return Json.obj("commentId", c.id, "cUserId", c.userId, "cUserAvatarType", cu.avatarType,
                "cUserAvatarImageCode", cu.avatarAddr, "cUserNickName", cu.nickName, "commentTime", c.time,
                "commentDesc", c.desc, "commentLevel2", last == NO_COMMENT ? 0 : 2, "commentId2", last.id,
                "cUserNickName2", who(last.userId).nickName, "commentDesc2", last.desc);
    }

    /**
     * A catalogue row read as code, name, parent code, parent name.
     */
    private static Map<String, Object> subjectJson(String[] s) {
        return Json.obj("subjectCode", s[0], "subjectDesc", s[1], "parentSubjectCode", s[2], "parentSubjectDesc", s[3]);
    }

    /** {totalPage, dataList} for pageNum (from 1) and pageSize; totalPage 0 when there is nothing. */
    private static Map<String, Object> page(List<Object> items, Params p) {
        int size = pageSize(p);
        // Ceiling division: 21 items at size 10 give (21 + 9) / 10 = 3 pages, 0 items give 0.
        return Json.obj("totalPage", (items.size() + size - 1) / size, "dataList", slice(items, p));
    }

    /** The rows of page pageNum (from 1) of pageSize; none past the end. */
    private static List<Object> slice(List<Object> items, Params p) {
        int size = pageSize(p);
        // The long keeps a huge pageNum from overflowing, and a start past the end clamps to the
        // size so the slice is empty; pageNum 3, size 10 over 25 items gives rows 20 to 24.
        long start = (long) (Math.max(p.num("pageNum"), 1) - 1) * size;
        int from = (int) Math.min(start, items.size());
        return new ArrayList<>(items.subList(from, Math.min(from + size, items.size())));
    }

    private static int pageSize(Params p) {
        // A missing, zero, negative or non-numeric pageSize means 10.
        return p.num("pageSize") > 0 ? p.num("pageSize") : 10;
    }

    // ---- helpers

    private User newUser(String type, String account, String nickName) {
        User u = new User();
        u.id = mNextId++;
        u.type = type;
        u.account = account;
        u.nickName = nickName;
        // A new account starts with built-in avatar type 1 and 100 points to spend on rewards.
        u.avatarType = 1;
        u.avatarAddr = "icon_default";
        u.score = 100;
        mUsers.put(u.id, u);
        return u;
    }

    private User selfUser(String mobile) {
        for (User u : mUsers.values()) {
            // Only phone accounts match, and an empty mobile never does.
            if (u.type.equals("self") && !mobile.isEmpty() && u.account.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Whether code is the one sent to mobile for action; a code serves once. */
    private boolean useCode(String mobile, String action, String code) {
        // remove(key, value) removes only when the stored code equals code, so a wrong guess
        // leaves the sent code usable while a right one is used up. An empty code is refused
        // before the lookup.
        return !code.isEmpty() && mCodes.remove(mobile + "|" + action, code);
    }

    private User who(int id) {
        return mUsers.getOrDefault(id, NOBODY);
    }

    private List<Answer> answersOf(Question q) {
        List<Answer> list = new ArrayList<>();
        for (Answer a : mAnswers.values()) {
            if (a.questionId == q.id && a.parentId == 0) {
                list.add(a);
            }
        }
        return list;
    }

    private boolean isAdopted(Answer a) {
        Question q = mQuestions.get(a.questionId);
        return q != null && q.adopted == a;
    }

    private int questionCount(String subject) {
        int n = 0;
        for (Question q : mQuestions.values()) {
            n += q.subject.equals(subject) ? 1 : 0;
        }
        return n;
    }

    /** Growth: 2 for each question, answer or share posted, 10 more for each adopted answer. */
    private int growth(User u) {
        int g = 0;
        for (Question q : mQuestions.values()) {
            g += q.userId == u.id ? 2 : 0;
        }
        for (Share s : mShares.values()) {
            g += s.userId == u.id ? 2 : 0;
        }
        for (Answer a : mAnswers.values()) {
            // One question, one share and three answers, one of them adopted, give 2 + 2 + 2 + 2 +
            // 12 = 20; comments under answers add nothing.
            g += a.userId == u.id && a.parentId == 0 ? (isAdopted(a) ? 12 : 2) : 0;
        }
        return g;
    }

    /** The level number for a growth score: LVn, whose rank code is R(n+1) (a new user is LV0, R1). */
    private static int levelOf(int growth) {
        int lv = 0;
        // Counts the thresholds reached: growth 149 gives LV0, 150 gives LV1, 221 gives LV2; past
        // the last of the 50 it stays at LV50.
        while (lv < LEVEL_SCORES.length && growth >= LEVEL_SCORES[lv]) {
            lv++;
        }
        return lv;
    }

    private static String level(int growth) {
        return "LV" + levelOf(growth);
    }

    /** Stores a base64 picture (JPEG as the app sends it) under a new code; null when it does not decode. */
    private String savePicture(String base64) {
        // Undoes URL-style changes so the standard decoder accepts the text: a space (what form
        // decoding makes of '+') becomes '+' again, other whitespace is dropped, '-' and '_'
        // become '+' and '/', and padding is added, e.g. two '=' for a length of 10.
        String s = base64.replace(' ', '+').replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        while (s.length() % 4 != 0) {
            s += "=";
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Any text that decodes to at least one byte is stored; the bytes are not checked to be a
        // picture.
        if (bytes.length == 0) {
            return null;
        }
        // The store's size plus one, then up to four lowercase hex digits: the third picture with
        // random 0x1a2b gets "p31a2b".
        String code = "p" + (mPictures.size() + 1) + Integer.toHexString(mRandom.nextInt(0x10000));
        mPictures.put(code, bytes);
        return code;
    }

    private static <T> List<T> newest(Map<Integer, T> map) {
        List<T> list = new ArrayList<>(map.values());
        // Ids rise with insertion and LinkedHashMap keeps insertion order, so the reversed list
        // runs newest first.
        Collections.reverse(list);
        return list;
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static Reply ok(String msg, Object result) {
        // Only these two codes are ever sent: "0001" here and "0002" in fail.
        return new Reply("0001", msg, result);
    }

    private static Reply fail(String msg) {
        return new Reply("0002", msg, "");
    }
}
