/*
 * Robolectric tests of QuestPublishActivity. Each test logs in a fresh user, opens the activity
 * into the shared mActivity field and fills the form through view ids. The subject picker and the
 * album are simulated with activity results. A successful publish ends in a done popup. The stored
 * result is then read back by running the app's GetQuestListThread directly, which checks what the
 * server kept and not just what the screen shows. open must run before any other helper, since
 * they all use mActivity.
 */
package com.ralbebex.bxbwapp.main.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.DeviceHost;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.thread.GetQuestListThread;
import com.ralbebex.bxbwapp.main.thread.SubmitQuestThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;


public class QuestPublishTest extends AppTestBase {

    private QuestPublishActivity mActivity;

    private void open(String phone) {
        signUpAndLogin(phone, "123456");
        mActivity = Robolectric.buildActivity(QuestPublishActivity.class).setup().get();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    private void chooseSubject() {
        click(R.id.subjectTxt);
        // SubjectActivity is never launched. The test checks the intent it would get, then returns
        // result code 1 with subject_id and subject_name as if a subject were chosen.
        IntentForResult subject = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(SubjectActivity.class.getName(), subject.intent.getComponent().getClassName());
        assertTrue(subject.intent.getBooleanExtra("is_publish", false));
        // SubjectActivity answers result code 1 with the picked subject.
        shadowOf(mActivity).receiveResult(subject.intent, 1,
                new Intent().putExtra("subject_id", "S110").putExtra("subject_name", "高等数学"));
        assertEquals("高等数学", ((TextView) mActivity.findViewById(R.id.subjectTxt)).getText().toString());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Publishes and waits for the "done" popup; returns it. */
    private PopupWindow publish() {
        click(R.id.publishBtn);
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.definiteBtn) != null);
        PopupWindow done = latestPopup();
        assertEquals("发布完成", ((TextView) done.getContentView().findViewById(R.id.contentTxt)).getText().toString());
        return done;
    }

    /** The first page of a list as the app's GetQuestListThread fetches it. */
    @SuppressWarnings("unchecked")
    private List<QuestInfo> firstPage(String status, int questType) {
        // A one-element array lets the handler lambda store the reply.
        final RequestInfo[] got = new RequestInfo[1];
        Handler handler = new Handler(getMainLooper(), msg -> {
            got[0] = (RequestInfo) msg.obj;
            return true;
        });
        // run() is called directly, so the request runs on the test thread. Its reply is posted to
        // the main looper, and idle() delivers it into got. Only status and questType vary, and
        // the page is 1.
        new GetQuestListThread(mActivity, handler, 0, "", status, "", 1, questType, 0).run();
        shadowOf(getMainLooper()).idle();
        assertEquals("0001", got[0].getReturnCode());
        return (List<QuestInfo>) got[0].getResult();
    }

    @Test
    public void questionComesFirstInUnresolvedListAndCostsItsReward() {
        open("13800080001");
        int score = BxbwApplication.userInfo.getScore();
        chooseSubject();
        type(R.id.contentEdt, "极限lim(1+1/n)^n怎么求？");
        type(R.id.rewardEdt, "20");
        PopupWindow done = publish();

        // The reward is taken off the cached user score as soon as publishing succeeds.
        assertEquals(score - 20, BxbwApplication.userInfo.getScore());
        QuestInfo first = firstPage("QS1", 0).get(0);
        assertEquals("极限lim(1+1/n)^n怎么求？", first.getContent());
        assertEquals(20, first.getReward());
        assertEquals("S110", first.getSubjectId());
        assertEquals(BxbwApplication.userInfo.getUserId(), first.getAuthorId());

        // "继续发布" clears the form and offers the new score.
        done.getContentView().findViewById(R.id.cancelBtn).performClick();
        assertEquals("", ((EditText) mActivity.findViewById(R.id.contentEdt)).getText().toString());
        assertEquals("请选择科目", ((TextView) mActivity.findViewById(R.id.subjectTxt)).getText().toString());
        assertEquals("您有" + (score - 20) + "积分可用于悬赏", ((EditText) mActivity.findViewById(R.id.rewardEdt)).getHint().toString());
    }

    @Test
    public void shareCarriesThePictureChosenFromTheAlbumAndCropped() throws Exception {
        // The provider is registered before the activity opens, so media queries during the album
        // pick go to DeviceHost's provider.
        Robolectric.setupContentProvider(DeviceHost.MediaStoreProvider.class, MediaStore.AUTHORITY);
        open("13800080002");
        // Share mode hides the reward field, so no reward is charged or checked.
        click(R.id.shareBtn);
        assertTrue(mActivity.findViewById(R.id.shareBtn).isSelected());
        assertEquals(View.GONE, mActivity.findViewById(R.id.rewardEdt).getVisibility());
        type(R.id.contentEdt, "分享一张错题整理表");

        click(R.id.picIgv);
        latestPopup().getContentView().findViewById(R.id.albumBtn).performClick();
        // DeviceHost drives the pick and crop with a 640x400 image. The chosen picture is held in
        // the static SubmitQuestThread.picBmp, not in the activity.
        DeviceHost.pickFromAlbumAndCrop(mActivity, 640, 400);
        assertNotNull(SubmitQuestThread.picBmp);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.deleteIgv).getVisibility());

        publish().getContentView().findViewById(R.id.cancelBtn).performClick();
        // Continuing after a publish resets the static picture to null, so it cannot carry over
        // into the next post.
        assertNull(SubmitQuestThread.picBmp);
        assertEquals(View.GONE, mActivity.findViewById(R.id.deleteIgv).getVisibility());
        QuestInfo share = firstPage("QS2", 2).get(0);
        assertEquals("分享一张错题整理表", share.getContent());
        assertEquals(1, share.getPicCount());
        // The stored picture is fetched from the server's images path using the code in the share,
        // and it must be non-empty.
        try (InputStream in = new URL(server.baseUrl() + "/images/" + share.getPicByPosition(0)).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void rewardAboveTheScoreIsRefused() {
        open("13800080003");
        int score = BxbwApplication.userInfo.getScore();
        chooseSubject();
        type(R.id.contentEdt, "这道题怎么做？");
        // Typing a reward above the score shows a warning toast at once. The later publish tap is
        // also refused, no popup appears and the score is unchanged.
        type(R.id.rewardEdt, String.valueOf(score + 1));
        assertEquals("您现有积分：" + score + "，不够用于悬赏！", ShadowToast.getTextOfLatestToast());
        click(R.id.publishBtn);
        assertEquals("您没有足够的积分用于悬赏！", ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());
        assertEquals(score, BxbwApplication.userInfo.getScore());
    }

    @Test
    public void emptyTextIsRefused() {
        open("13800080004");
        chooseSubject();
        type(R.id.contentEdt, "   ");
        click(R.id.publishBtn);
        assertEquals("请输入您要发布的内容！", ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());
        // An empty post leaves the form open for correction.
        assertFalse(mActivity.isFinishing());
    }
}
