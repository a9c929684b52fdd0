/*
 * Robolectric tests that drive QuestDetailActivity against a running backend. Static helpers post
 * requests straight to the server to build the data first: other users, a question or share, and
 * answers. Each test then logs the app's own viewer in with signUpAndLogin and opens the screen
 * with an id and a type extra. The activity loads only while it is being set up, so every fixture
 * must exist before open is called. The rows and row helpers read the reply list through its
 * adapter, forcing a tall layout so that rows exist as child views. The tests cover answering,
 * commenting, adopting, praising, share comments, attaching a picture and a logged-out viewer.
 */
package com.ralbebex.bxbwapp.main.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import uk.co.senab.photoview.browse.ImagePagerActivity;

public class QuestDetailTest extends AppTestBase {

    /** One request to the server as another user's phone would send it; fails unless it succeeds. */
    private static JSONObject call(String name, Object... keyValues) throws Exception {
        // keyValues alternates key and value: even indices are cast to String keys and odd indices
        // are their values, so callers must pass an even count.
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        // The endpoint is the request name plus ".html". The reply is a JSON array, and only its
        // first element is read.
        JSONObject reply = new JSONArray(HttpConnUtil.doPost("http://203.0.113.1/bxbw/" + name + ".html", map)).getJSONObject(0);
        // returnMsg is the assertion message, so a refused fixture request fails the test with the
        // server's own text rather than a bare code mismatch.
        assertEquals(reply.getString("returnMsg"), "0001", reply.getString("returnCode"));
        return reply;
    }

    /** Registers another user and returns the id the server gave. */
    private static int user(String phone) throws Exception {
        // Registration takes three requests in order: request a code for the phone, save the user
        // with the code from server.smsCode, then log in to learn the id. The password is always
        // "pw".
        call("sendVerifyCode", "mobile", phone, "actionType", "AT5");
        call("saveUser", "mobile", phone, "password", "pw", "verifyCode", server.smsCode(phone));
        return call("login", "mobile", phone, "password", "pw").getJSONObject("result").getJSONObject("user").getInt("id");
    }

    /**
     * Posts a question with zero reward, no image and subject "S110". It then takes element 0 of
     * the asker's first questionList page as the new question's id, which relies on each test
     * using a fresh phone number so that list holds just this question.
     */
    private static int ask(int userId, String text) throws Exception {
        call("askQuestion", "userId", userId, "questionDesc", text, "subjectCode", "S110", "taskScore", 0, "imageBase64Str", "");
        return call("questionList", "qUserId", userId, "pageNum", 1, "pageSize", 10).getJSONObject("result")
                .getJSONArray("dataList").getJSONObject(0).getInt("questionId");
    }

    /**
     * Always a top-level answer: parentId is 0 and questionUserId names the asker.
     */
    private static void answer(int userId, int questId, int authorId, String text) throws Exception {
        call("answer", "userId", userId, "answerDesc", text, "questionId", questId, "questionUserId", authorId,
                "imageBase64Str", "", "answerType", "A", "parentId", 0);
    }

    /**
     * The tests pass type 0 to open a question and 2 to open a share, and questAuthorId is always
     * 0. setup() runs the activity through resume, and waitForRequests lets its initial loads
     * finish before any assertion.
     */
    private static QuestDetailActivity open(int id, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestDetailActivity.class)
                .putExtra("data", id).putExtra("type", type).putExtra("questAuthorId", 0);
        QuestDetailActivity activity = Robolectric.buildActivity(QuestDetailActivity.class, intent).setup().get();
        waitForRequests();
        return activity;
    }

    private static int rows(Activity activity) {
        // The adapter holds two entries besides the replies, with row 0 being the question. Two
        // answers therefore give a count of 4, and this returns 2.
        return ((ListView) activity.findViewById(R.id.questLtv)).getAdapter().getCount() - 2;
    }

    /** The list row at position as laid out on a tall screen (row 0 is the question). */
    private static View row(Activity activity, int position) {
        ListView ltv = (ListView) activity.findViewById(R.id.questLtv);
        // Exact 480x8000 specs make the ListView lay out every row. getChildAt counts from the
        // first visible position, hence the subtraction. Each call lays out again, so tests call
        // row anew after an action instead of reusing an old view.
        ltv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        ltv.layout(0, 0, 480, 8000);
        return ltv.getChildAt(position - ltv.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sets the composer text, taps the send button and waits, so the list reflects the server's
     * reply when this returns.
     */
    private static void send(Activity activity, String content) {
        ((EditText) activity.findViewById(R.id.replyContentEdt)).setText(content);
        activity.findViewById(R.id.definiteBtn).performClick();
        waitForRequests();
    }

    @Test
    public void questionWithTwoAnswersShowsBoth() throws Exception {
        int author = user("13700000101");
        int quest = ask(author, "极限怎么求？");
        answer(user("13700000102"), quest, author, "用洛必达法则");
        answer(user("13700000103"), quest, author, "先化简再代入");
        signUpAndLogin("13700000104", "123456");

        // Opened only after both answers exist and the viewer is logged in, because the screen
        // does not reload by itself.
        QuestDetailActivity activity = open(quest, 0);
        assertEquals("问题详情", text(activity.getWindow().getDecorView(), R.id.titleTxt));
        assertEquals("待解决", text(activity.getWindow().getDecorView(), R.id.questStatusTxt));
        assertEquals(2, rows(activity));
        assertTrue(text(row(activity, 0), R.id.completeContentTxt).contains("极限怎么求？"));
        assertEquals("用洛必达法则", text(row(activity, 1), R.id.contentTxt));
        // The expected nickname matches the last four digits of the answerer's phone, 13700000102.
        assertEquals("用户0102", text(row(activity, 1), R.id.nicknameTxt));
        assertEquals("先化简再代入", text(row(activity, 2), R.id.contentTxt));
        // Only the asker may adopt: another viewer sees no adopt button.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.adoptionIgv).getVisibility());
    }

    @Test
    public void postedAnswerAppears() throws Exception {
        int author = user("13700000201");
        int quest = ask(author, "英语作文怎么写？");
        signUpAndLogin("13700000202", "123456");
        QuestDetailActivity activity = open(quest, 0);
        assertEquals(0, rows(activity));

        // Whitespace only is refused with a toast, and the later row count shows nothing was added
        // by it.
        send(activity, "   ");
        assertEquals("请输入您要回复的内容！", ShadowToast.getTextOfLatestToast());
        send(activity, "多背范文");
        assertEquals(1, rows(activity));
        assertEquals("多背范文", text(row(activity, 1), R.id.contentTxt));
        // A successful send empties the composer.
        assertEquals("", ((EditText) activity.findViewById(R.id.replyContentEdt)).getText().toString());
    }

    @Test
    public void commentOnAnAnswerShowsUnderItAndTheNextSendAnswersAgain() throws Exception {
        int author = user("13700000301");
        int quest = ask(author, "物理题求解");
        answer(author, quest, author, "我自己先试试");
        signUpAndLogin("13700000302", "123456");
        QuestDetailActivity activity = open(quest, 0);

        // Tapping an answer's reply area switches the composer to comment mode, shown by the
        // changed hint. The next send then becomes a comment under that answer instead of a new
        // row.
        row(activity, 1).findViewById(R.id.replyLayout).performClick();
        assertEquals("我来评论", ((EditText) activity.findViewById(R.id.replyContentEdt)).getHint().toString());
        send(activity, "思路不错");
        View answered = row(activity, 1);
        assertEquals(View.VISIBLE, answered.findViewById(R.id.toReplyLayout).getVisibility());
        // The comment line is the commenter's nickname, a full-width colon, then the text. The row
        // count stays 1.
        assertEquals("用户0302：思路不错", text(answered, R.id.replyTxt));
        assertEquals(1, rows(activity));

        // Comment mode lasts one send, so this text becomes a second answer.
        send(activity, "答案是十牛");
        assertEquals(2, rows(activity));
        assertEquals("答案是十牛", text(row(activity, 2), R.id.contentTxt));
    }

    @Test
    public void askerAdoptsAnAnswerAndTheQuestionShowsResolved() throws Exception {
        // Here the app's own user is the asker, so it logs in first and its id comes from
        // BxbwApplication.userInfo instead of the user helper.
        signUpAndLogin("13700000401", "123456");
        int author = BxbwApplication.userInfo.getUserId();
        int quest = ask(author, "哪本考研书好？");
        answer(user("13700000402"), quest, author, "看真题");
        QuestDetailActivity activity = open(quest, 0);
        TextView adopt = (TextView) row(activity, 1).findViewById(R.id.adoptionIgv);
        assertEquals(View.VISIBLE, adopt.getVisibility());
        assertEquals("采纳", adopt.getText().toString());

        // The click posts the adoption, so the test waits and fetches the row again before
        // checking the new label and selected state.
        adopt.performClick();
        waitForRequests();
        assertEquals("已解决", text(activity.getWindow().getDecorView(), R.id.questStatusTxt));
        adopt = (TextView) row(activity, 1).findViewById(R.id.adoptionIgv);
        assertEquals("已采纳", adopt.getText().toString());
        assertTrue(adopt.isSelected());
    }

    @Test
    public void praisingAnAnswerRaisesItsCountOnce() throws Exception {
        int author = user("13700000501");
        int quest = ask(author, "日语五十音怎么记？");
        answer(user("13700000502"), quest, author, "编口诀");
        signUpAndLogin("13700000503", "123456");
        QuestDetailActivity activity = open(quest, 0);
        // The second tap is asserted without waitForRequests, so the already-praised toast must
        // appear without a server round trip.
        assertEquals("0", text(row(activity, 1), R.id.praiseTxt));

        row(activity, 1).findViewById(R.id.praiseLayout).performClick();
        waitForRequests();
        assertEquals("1", text(row(activity, 1), R.id.praiseTxt));
        row(activity, 1).findViewById(R.id.praiseLayout).performClick();
        assertEquals("您已经点过赞了！", ShadowToast.getTextOfLatestToast());

        // The server kept it: a fresh screen shows the count and the praised state.
        activity = open(quest, 0);
        assertEquals("1", text(row(activity, 1), R.id.praiseTxt));
        assertTrue(row(activity, 1).findViewById(R.id.praiseIgv).isSelected());
    }

    @Test
    public void commentOnAShareAppearsAndTheShareCanBePraised() throws Exception {
        int author = user("13700000601");
        // A share is created with saveShare, and its id is read from element 0 of the author's
        // first shareList page.
        call("saveShare", "userId", author, "shareDesc", "四六级备考经验", "taskScore", 0, "imageBase64Str", "");
        int share = call("shareList", "sUserId", author, "pageNum", 1, "pageSize", 10).getJSONObject("result")
                .getJSONArray("dataList").getJSONObject(0).getInt("shareId");
        signUpAndLogin("13700000602", "123456");
        // Type 2 opens the same screen for a share, with its own title.
        QuestDetailActivity activity = open(share, 2);
        assertEquals("分享详情", text(activity.getWindow().getDecorView(), R.id.titleTxt));
        assertEquals(0, rows(activity));

        send(activity, "感谢分享");
        assertEquals(1, rows(activity));
        assertEquals("感谢分享", text(row(activity, 1), R.id.contentTxt));
        // Comments on a share have no praise control. The share itself is praised through
        // praiseIgb on the screen.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.praiseLayout).getVisibility());

        View praise = activity.findViewById(R.id.praiseIgb);
        praise.performClick();
        waitForRequests();
        assertTrue(open(share, 2).findViewById(R.id.praiseIgb).isSelected());
    }

    @Test
    public void answerWithAlbumPictureThenTappingItOpensThePagerOnIt() throws Exception {
        int author = user("13700000701");
        int quest = ask(author, "这道几何题怎么做？");
        signUpAndLogin("13700000702", "123456");
        QuestDetailActivity activity = open(quest, 0);

        // Picture panel, then album, then the crop screen hands back the cropped picture.
        activity.findViewById(R.id.replySelectIgv).performClick();
        // The picture panel is checked only after the main looper has advanced 250 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        View panel = activity.findViewById(R.id.replyPicLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.picIgv).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.albumBtn).performClick();
        // The album button must start an ACTION_PICK for a result. The test answers it with a
        // 60x40 PNG written to the cache dir, which makes the activity start PicCuterActivity. The
        // crop result returns the file URI as a string under "data".
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent cut = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PicCuterActivity.class.getName(), cut.getComponent().getClassName());
        shadowOf(activity).receiveResult(cut, Activity.RESULT_OK, new Intent().putExtra("data", Uri.fromFile(file).toString()));
        // Once a picture is attached, the attach icon is selected and the delete icon shows.
        assertTrue(activity.findViewById(R.id.replySelectIgv).isSelected());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.deleteIgv).getVisibility());

        send(activity, "看图");
        assertEquals(1, rows(activity));
        // After the send the attached picture is cleared, so the delete icon hides again.
        assertEquals(View.GONE, panel.findViewById(R.id.deleteIgv).getVisibility());
        // The expected picture URL is built from answerImageCode, read straight from
        // questionDetail rather than from the screen.
        String code = call("questionDetail", "userId", 0, "questionId", quest, "pageNum", 1, "pageSize", 10)
                .getJSONObject("result").getJSONObject("answerResult").getJSONArray("dataList").getJSONObject(0)
                .getString("answerImageCode");
        row(activity, 1).findViewById(R.id.onePicIgv).performClick();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager receives every URL plus the tapped index. The entry at that index must be the
        // tapped picture.
        String url = pager.getStringArrayExtra("urls")[pager.getIntExtra("index", -1)];
        assertEquals("http://203.0.113.10/images/" + code, url);

        // The pager loads that picture from the server.
        ImagePagerActivity pages = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        // waitUntil polls until some ImageView in the pager has a drawable, which means the image
        // arrived from the server.
        waitUntil(() -> imageShown(pages.getWindow().getDecorView()));
    }

    /**
     * Depth-first search of the view tree that stops at the first ImageView with a drawable. A
     * view that is neither an ImageView nor a ViewGroup yields false.
     */
    private static boolean imageShown(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (imageShown(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aLoggedOutViewerGetsNoReplyBarAndIsAskedToLogIn() throws Exception {
        int author = user("13700000801");
        int quest = ask(author, "计算机二级难吗？");
        answer(user("13700000802"), quest, author, "不难");
        // Clearing the stored login before opening makes the screen load for a logged-out viewer.
        new UserInfoShared(RuntimeEnvironment.getApplication()).clearLoginInfo(RuntimeEnvironment.getApplication());
        QuestDetailActivity activity = open(quest, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.replyOperateLayout).getVisibility());
        row(activity, 1).findViewById(R.id.praiseLayout).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_login_prompt), ShadowToast.getTextOfLatestToast());
        // The praise tap is refused with the login prompt, and the count stays "0".
        assertEquals("0", text(row(activity, 1), R.id.praiseTxt));
    }
}
