/*
 * Exercises the profile screen and the screens it opens, with each test registering its own users
 * under distinct phone numbers. Setup data goes straight to the server through post. Screens are
 * then built with Robolectric, and assertions wait for what they load. twoUsers leaves A logged
 * in, so own-profile screens show A unless a test logs in as someone else. Helpers click a view,
 * check the intent it started, and open the target screen from that intent. Rows are built
 * straight from the adapter, so they exist even when the list has not laid out children.
 */
package com.ralbebex.bxbwapp.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.AnswerInfo;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyForMeInfo;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.request.QuestConstructor;
import com.ralbebex.bxbwapp.main.request.QuestNotifyConstructor;
import com.ralbebex.bxbwapp.main.thread.LoginThread;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

/** The profile centre, its user lists and message lists, against the replacement server with two users. */
public class MineTest extends AppTestBase {
    private static final String PWD = "123456";
    /**
     * User ids of A and B as returned by the server. They stay zero in tests that do not call
     * twoUsers.
     */
    private int mA, mB;

    /** Registers B then A; A stays logged in. */
    private void twoUsers(String phoneA, String phoneB) {
        // Each id is read right after its own sign-up, because the next sign-up replaces
        // BxbwApplication.userInfo.
        signUpAndLogin(phoneB, PWD);
        mB = BxbwApplication.userInfo.getUserId();
        signUpAndLogin(phoneA, PWD);
        mA = BxbwApplication.userInfo.getUserId();
    }

    private static void login(String phone) {
        // Runs the login thread's body inline, so the switch of user is done when this returns.
        new LoginThread(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), 0,
                phone, "", PWD, "self").run();
    }

    /** What another user's device sends: a request straight to the server. */
    private static String post(String name, Object... kv) {
        // Alternating keys and values become the form map. For example, ("userId", 5, "pageNum",
        // 1) gives {userId=5, pageNum=1}.
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return HttpConnUtil.doPost("http://203.0.113.10/bxbw/" + name + ".html", map);
    }

    @SuppressWarnings("unchecked")
    private static int ask(int user, String text) {
        post("askQuestion", "userId", user, "questionDesc", text, "subjectCode", "S110", "taskScore", 0);
        String list = post("questionList", "qUserId", user, "pageNum", 1, "pageSize", 10);
        return ((List<QuestInfo>) new QuestConstructor().parseGetQuestList(list, 4).getResult()).get(0).getId();
    }

    @SuppressWarnings("unchecked")
    private static int share(int user, String text) {
        post("saveShare", "userId", user, "shareDesc", text, "subjectCode", "S110", "taskScore", 0);
        String list = post("shareList", "sUserId", user, "pageNum", 1, "pageSize", 10);
        return ((List<QuestInfo>) new QuestConstructor().parseGetQuestList(list, 5).getResult()).get(0).getId();
    }

    private static void answer(int user, int quest, String text) {
        // A top-level answer of type "A" with no picture field.
        post("answer", "userId", user, "questionId", quest, "answerDesc", text, "answerType", "A");
    }

    private static String jpegBase64() {
        // Builds a 40 by 40 bitmap, compresses it as JPEG at quality 90 and encodes it with the
        // standard Base64 alphabet. The result serves as an uploaded picture for answers and
        // avatars.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return Base64.getEncoder().encodeToString(jpeg.toByteArray());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // The controller is not kept, so screens opened this way are never paused or destroyed by
        // the test.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks a view and returns the screen it started. */
    private static Intent click(Activity from, int viewId, Class<? extends Activity> expected) {
        // Robolectric records the started intent instead of launching it. The class name check
        // confirms the click went to the expected screen.
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T follow(Activity from, int viewId, Class<T> expected) {
        // Opens the target screen with the very intent the click produced, so the extras it
        // receives are the ones the app put there.
        return open(expected, click(from, viewId, expected));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int listId, int position) {
        // A fresh view is built with no convertView, so it reflects the adapter's current data.
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(Activity a, int listId) {
        // Counts data rows only, leaving out footer views such as a load-more row.
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void ownPageShowsTheCountsTheServerComputed() {
        // A asks three questions, shares once and answers B. B answers A's third question.
        twoUsers("13900000101", "13900000102");
        ask(mA, "A的第一个问题");
        ask(mA, "A的第二个问题");
        share(mA, "A的分享");
        answer(mA, ask(mB, "B的问题"), "A的回答");
        // userId mA with userFansId mB makes B a fan of A. So A's page must show one fan and no
        // follows.
        post("addForcus", "userId", mA, "userFansId", mB, "actionType", "AT1");
        answer(mB, ask(mA, "A的第三个问题"), "B回答A");

        final MineActivity mine = open(MineActivity.class, new Intent());
        // The test waits on both the question count and the answers badge, because the page fills
        // them in after it opens.
        waitUntil(() -> text(mine.getWindow().getDecorView(), R.id.myQuestCountTxt).equals("3")
                && mine.findViewById(R.id.forMyAnswerCountTxt).getVisibility() == View.VISIBLE);
        View page = mine.getWindow().getDecorView();
        assertEquals("我的", text(page, R.id.titleTxt));
        assertEquals("1", text(page, R.id.myAnswerCountTxt));
        assertEquals("1", text(page, R.id.myShareCountTxt));
        assertEquals("1", text(page, R.id.fansCountTxt));
        assertEquals("0", text(page, R.id.followCountTxt));
        assertEquals("1", text(page, R.id.forMyAnswerCountTxt));
        // With no replies, the replies badge is hidden instead of showing 0.
        assertEquals(View.GONE, mine.findViewById(R.id.forMyReplyCountTxt).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.loginLayout).getVisibility());
        assertEquals("编辑资料", text(page, R.id.editBtn));

        // A must have at least one system message row.
        Activity sys = follow(mine, R.id.systemMsgBtn, SysNotifyActivity.class);
        waitUntil(() -> rows(sys, R.id.answerLtv) > 0);
        assertEquals("系统消息", text(sys.getWindow().getDecorView(), R.id.titleTxt));
    }

    @Test
    public void followingFromTheirPageRaisesTheirFansAndListsThemInMine() {
        twoUsers("13900000201", "13900000202");
        ActivityController<MineActivity> own = Robolectric.buildActivity(MineActivity.class, new Intent()).setup();
        // Before A follows anyone, the own page shows zero follows.
        assertEquals("0", text(own.get().getWindow().getDecorView(), R.id.followCountTxt));
        // user_id opens another user's page. Its title is their nickname, the edit button becomes
        // a follow button, and the message area is hidden.
        Intent toB = new Intent().putExtra("user_id", mB);
        final MineActivity their = open(MineActivity.class, toB);
        // The more button becoming visible shows that B's profile has loaded.
        waitUntil(() -> their.findViewById(R.id.isMoreIgb).getVisibility() == View.VISIBLE);
        View page = their.getWindow().getDecorView();
        assertEquals("用户0202", text(page, R.id.titleTxt));
        assertEquals("关注", text(page, R.id.editBtn));
        assertEquals("0", text(page, R.id.fansCountTxt));
        assertEquals(View.GONE, their.findViewById(R.id.msgLayout).getVisibility());

        // Clicking follow must turn the button into 取消关注 and raise B's fan count to 1.
        their.findViewById(R.id.editBtn).performClick();
        waitUntil(() -> text(page, R.id.editBtn).equals("取消关注"));
        assertEquals("1", text(page, R.id.fansCountTxt));
        // Pausing and resuming A's own page makes it show the new follow count.
        own.pause().resume();
        assertEquals("1", text(own.get().getWindow().getDecorView(), R.id.followCountTxt));
        Activity more = follow(their, R.id.isMoreIgb, OtherUserInfoActivity.class);
        assertEquals("用户0202", text(more.getWindow().getDecorView(), R.id.nicknameTxt));

        // A fresh page of B must read the follow state from the server, not carry it over from the
        // first page.
        final MineActivity again = open(MineActivity.class, toB);
        waitUntil(() -> again.findViewById(R.id.isMoreIgb).getVisibility() == View.VISIBLE);
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.fansCountTxt));
        assertEquals("取消关注", text(again.getWindow().getDecorView(), R.id.editBtn));

        // A's follows list shows B with the follow mark selected.
        final Activity follows = follow(own.get(), R.id.followLayout, FansActivity.class);
        waitUntil(() -> rows(follows, R.id.fansLtv) == 1);
        assertEquals("关注", text(follows.getWindow().getDecorView(), R.id.titleTxt));
        View b = row(follows, R.id.fansLtv, 0);
        assertEquals("用户0202", text(b, R.id.nicknameTxt));
        assertTrue(b.findViewById(R.id.followIgv).isSelected());

        // Clicking the mark unfollows. A new page of B must then show zero fans again.
        b.findViewById(R.id.followIgv).performClick();
        waitUntil(() -> !row(follows, R.id.fansLtv, 0).findViewById(R.id.followIgv).isSelected());
        final MineActivity after = open(MineActivity.class, toB);
        waitUntil(() -> after.findViewById(R.id.isMoreIgb).getVisibility() == View.VISIBLE);
        assertEquals("0", text(after.getWindow().getDecorView(), R.id.fansCountTxt));
    }

    @Test
    public void aShortFansListMarksOnlyItsVerifiedFanAndADragAddsNoOneTwice() {
        // C is registered first. C and B both become fans of A, but only C gets the verification
        // request.
        signUpAndLogin("13900000203", PWD);
        int c = BxbwApplication.userInfo.getUserId();
        twoUsers("13900000204", "13900000205");
        post("addForcus", "userId", mA, "userFansId", mB, "actionType", "AT1");
        post("addForcus", "userId", mA, "userFansId", c, "actionType", "AT1");
        post("verifiedStuff", "userId", c, "realName", "张三", "idCardNo", "110101200001011234");
        final Activity fans = follow(open(MineActivity.class, new Intent()), R.id.fansLayout, FansActivity.class);
        waitUntil(() -> rows(fans, R.id.fansLtv) == 2);
        for (int i = 0; i < 2; i++) {
            View fan = row(fans, R.id.fansLtv, i);
            // Only the verified fan's row shows the verified icon; the other row hides it.
            assertEquals(text(fan, R.id.nicknameTxt).equals("用户0203") ? View.VISIBLE : View.GONE,
                    fan.findViewById(R.id.vipTypeIgv).getVisibility());
        }
        ListView list = (ListView) fans.findViewById(R.id.fansLtv);
        // Both rows fit on screen, so the last position, footer included, is visible. An idle
        // scroll state there is what could load more, yet the count must stay at two.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRequests();
        assertEquals(2, rows(fans, R.id.fansLtv));
    }

    @Test
    public void aFollowTheServerRefusesShowsItsMessageAndKeepsTheButton() {
        twoUsers("13900000251", "13900000252");
        final MineActivity their = open(MineActivity.class, new Intent().putExtra("user_id", mB));
        waitUntil(() -> their.findViewById(R.id.isMoreIgb).getVisibility() == View.VISIBLE);
        // A already follows B on the server, while B's page still shows the follow button from its
        // earlier load.
        post("addForcus", "userId", mB, "userFansId", mA, "actionType", "AT1");

        their.findViewById(R.id.editBtn).performClick();
        // The server refuses the follow; the test waits for its message as a toast. The button and
        // the fan count must stay as first loaded.
        waitUntil(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(their.getWindow().getDecorView(), R.id.editBtn));
        assertEquals("0", text(their.getWindow().getDecorView(), R.id.fansCountTxt));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void myQuestionsFilteredByResolvedShowOnlyTheResolvedOne() {
        twoUsers("13900000301", "13900000302");
        int solved = ask(mA, "怎样求极限？");
        ask(mA, "怎样求导数？");
        answer(mB, solved, "用洛必达法则");
        // A's MT1 unread messages hold B's answer. Its reply id is the answer id that
        // asRightAnswer needs.
        String mt1 = post("notReadMessage", "userId", mA, "messageType", "MT1", "pageNum", 1, "pageSize", 10);
        AnswerInfo answer = ((List<AnswerInfo>) new QuestNotifyConstructor().parseGetAnswerList(mt1).getResult()).get(0);
        post("asRightAnswer", "userId", mB, "answerId", answer.getReplyId(), "questionId", solved, "questionUserId", mA);

        final Activity mine = open(MineActivity.class, new Intent());
        final Activity quests = follow(mine, R.id.myQuestBtn, MyQuestActivity.class);
        waitUntil(() -> rows(quests, R.id.questLtv) == 2);
        assertEquals("我的提问", text(quests.getWindow().getDecorView(), R.id.titleTxt));

        // The resolved filter keeps only the solved question and shows its adopted answer under
        // it.
        quests.findViewById(R.id.resolvedBtn).performClick();
        waitUntil(() -> rows(quests, R.id.questLtv) == 1);
        assertTrue(quests.findViewById(R.id.resolvedBtn).isSelected());
        View only = row(quests, R.id.questLtv, 0);
        assertEquals("怎样求极限？", text(only, R.id.completeContentTxt).trim());
        assertEquals(View.VISIBLE, only.findViewById(R.id.questResolvedLayout).getVisibility());
        assertEquals("用洛必达法则", text(only, R.id.resolvedContentTxt).trim());

        // The unresolved filter keeps only the other question.
        quests.findViewById(R.id.unresolvedBtn).performClick();
        waitUntil(() -> rows(quests, R.id.questLtv) == 1
                && text(row(quests, R.id.questLtv, 0), R.id.completeContentTxt).trim().equals("怎样求导数？"));

        // A filter tapped while the list still loads: both list screens show its rows alone.
        for (Class<? extends Activity> screen : Arrays.asList(MyQuestActivity.class, MyShareActivity.class)) {
            // Both screens get user A and type 4. After the first load, the all tap and then the
            // resolved tap go out back to back, and only the resolved row may remain.
            Activity list = open(screen, new Intent().putExtra("user_id", mA).putExtra("type", 4));
            waitForRequests();
            list.findViewById(R.id.allBtn).performClick();
            list.findViewById(R.id.resolvedBtn).performClick();
            waitForRequests();
            assertEquals(screen.getName(), 1, rows(list, R.id.questLtv));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aResolvedRowReusedForAnAdoptedAnswerWithoutPictureShowsNoPicture() {
        twoUsers("13900000601", "13900000602");
        // Only the geometry question's answer carries a picture.
        post("answer", "userId", mB, "questionId", ask(mA, "这道几何题怎么做？"), "answerDesc", "看图",
                "answerType", "A", "imageBase64Str", jpegBase64());
        answer(mB, ask(mA, "这个单词怎么读？"), "查字典");
        String mt1 = post("notReadMessage", "userId", mA, "messageType", "MT1", "pageNum", 1, "pageSize", 10);
        // Adopts every answer A was told about, so both questions become resolved.
        for (AnswerInfo a : (List<AnswerInfo>) new QuestNotifyConstructor().parseGetAnswerList(mt1).getResult()) {
            post("asRightAnswer", "userId", mB, "answerId", a.getReplyId(), "questionId", a.getQuestId(), "questionUserId", mA);
        }
        final Activity quests = open(MyQuestActivity.class, new Intent().putExtra("user_id", mA).putExtra("type", 4));
        waitUntil(() -> rows(quests, R.id.questLtv) == 2);
        ListView list = (ListView) quests.findViewById(R.id.questLtv);
        // The server decides the order, so the test finds which row has the adopted answer's
        // picture.
        int pictured = ((QuestInfo) list.getItemAtPosition(0)).getResolvedPicCount() > 0 ? 0 : 1;
        View reused = list.getAdapter().getView(pictured, null, list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.resolvedPicIgv).getVisibility());
        // The pictured row's view is rebound as convertView for the other row. The picture shown
        // by the first binding must be hidden and its click listener cleared.
        reused = list.getAdapter().getView(1 - pictured, reused, list);
        assertEquals("查字典", text(reused, R.id.resolvedContentTxt).trim());
        assertEquals(View.GONE, reused.findViewById(R.id.resolvedPicIgv).getVisibility());
        assertFalse(reused.findViewById(R.id.resolvedPicIgv).hasOnClickListeners());
    }

    @Test
    public void anAnswerToMyQuestionAppearsInAnswersToMeAndCanBeAdoptedThere() {
        twoUsers("13900000401", "13900000402");
        answer(mB, ask(mA, "英语作文怎么写？"), "多背范文");

        final Activity mine = open(MineActivity.class, new Intent());
        final Activity answers = follow(mine, R.id.forMyAnswerBtn, ReplyAnswerActivity.class);
        waitUntil(() -> rows(answers, R.id.answerLtv) == 1);
        assertEquals("回答了我", text(answers.getWindow().getDecorView(), R.id.titleTxt));
        View r = row(answers, R.id.answerLtv, 0);
        assertEquals("用户0402", text(r, R.id.nicknameTxt));
        assertEquals("多背范文", text(r, R.id.contentTxt).trim());
        assertEquals("英语作文怎么写？", text(r, R.id.questContentTxt).trim());
        // For A as the asker, the adopt icon is shown and starts unselected.
        assertEquals(View.VISIBLE, r.findViewById(R.id.adoptionIgv).getVisibility());
        assertFalse(r.findViewById(R.id.adoptionIgv).isSelected());

        // Adopting from this list must leave the icon selected after the request finishes.
        r.findViewById(R.id.adoptionIgv).performClick();
        waitUntil(() -> row(answers, R.id.answerLtv, 0).findViewById(R.id.adoptionIgv).isSelected());

        // Switches the app to B, so B's adopted list shows the answer.
        login("13900000402");
        final Activity adopted = open(ReplyAdoptionActivity.class, new Intent());
        waitUntil(() -> rows(adopted, R.id.adoptionLtv) == 1);
        assertEquals("多背范文", text(row(adopted, R.id.adoptionLtv, 0), R.id.answerContentTxt).trim());

        // A second, unadopted answer gives B two answers. The resolved filter keeps only the
        // adopted one and labels it 已采纳.
        answer(mB, ask(mA, "日语怎么入门？"), "先学五十音");
        final Activity mineOfB = open(MineActivity.class, new Intent());
        final Activity answersOfB = follow(mineOfB, R.id.myAnswerBtn, MyAnswerActivity.class);
        waitUntil(() -> rows(answersOfB, R.id.questLtv) == 2);
        answersOfB.findViewById(R.id.resolvedBtn).performClick();
        waitUntil(() -> rows(answersOfB, R.id.questLtv) == 1);
        View adoptedRow = row(answersOfB, R.id.questLtv, 0);
        assertEquals("已采纳", text(adoptedRow, R.id.answerEventTxt));
        assertEquals("多背范文", text(adoptedRow, R.id.answerContentTxt).trim());
        // "全部" then "已采纳" at once: the second tap comes while the first list still loads.
        answersOfB.findViewById(R.id.allBtn).performClick();
        answersOfB.findViewById(R.id.resolvedBtn).performClick();
        waitForRequests();
        assertEquals(1, rows(answersOfB, R.id.questLtv));
    }

    @Test
    public void aCommentOnMyShareAppearsInRepliesToMeWithItsTextAndAvatar() {
        twoUsers("13900000501", "13900000502");
        // B's uploaded avatar gives the reply row an image address to load.
        post("updateUser", "userId", mB, "avatarImageBase64Str", jpegBase64());
        int shareId = share(mA, "分享一个背单词的方法");
        post("saveShareComment", "userId", mB, "shareId", shareId, "commentDesc", "很有用，谢谢", "commentLevel", 1);

        final Activity mine = open(MineActivity.class, new Intent());
        // The replies badge reads 1 once A's page has loaded the counts.
        waitUntil(() -> text(mine.getWindow().getDecorView(), R.id.forMyReplyCountTxt).equals("1"));
        final Activity replies = follow(mine, R.id.forMyReplyBtn, ReplyForMeActivity.class);
        waitUntil(() -> rows(replies, R.id.replyLtv) == 1);
        View r = row(replies, R.id.replyLtv, 0);
        assertEquals("很有用，谢谢", text(r, R.id.contentTxt));
        assertEquals("分享一个背单词的方法", text(r, R.id.questContentTxt));
        assertEquals("用户0502", text(r, R.id.nicknameTxt));

        ListView list = (ListView) replies.findViewById(R.id.replyLtv);
        // The uploaded avatar shown is the one the image loader fetched from the address the server gave.
        String url = ((ReplyForMeInfo) list.getItemAtPosition(0)).getIconUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/images/"));
        ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.iconIgv);
        waitForImageFrom(icon, url);
        // Clicking the reply opens the share's detail, with the share id as "data" and type 2.
        list.performItemClick(r, 0, 0);
        Intent detail = shadowOf(replies).getNextStartedActivity();
        assertEquals(QuestDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(shareId, detail.getIntExtra("data", 0));
        assertEquals(2, detail.getIntExtra("type", 0));

        // A's own share list is expected to hide the filter bar.
        final Activity shares = follow(mine, R.id.myShareBtn, MyShareActivity.class);
        waitUntil(() -> rows(shares, R.id.questLtv) == 1);
        assertEquals("我的分享", text(shares.getWindow().getDecorView(), R.id.titleTxt));
        assertEquals(View.GONE, shares.findViewById(R.id.operateLayout).getVisibility());
    }

    @Test
    public void aVisitorSeesTheLoginButton() {
        // Clearing the saved login info makes the page show the login area instead of the profile.
        new UserInfoShared(RuntimeEnvironment.getApplication()).clearLoginInfo(RuntimeEnvironment.getApplication());
        MineActivity mine = open(MineActivity.class, new Intent());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.loginLayout).getVisibility());
        LoginActivity login = open(LoginActivity.class, click(mine, R.id.loginBtn, LoginActivity.class));
        // Back without logging in gives no login-success result.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }
}
