/*
 * Drives the settings screen and the screens it starts under Robolectric, after signUpAndLogin has
 * created and logged in an account on the server. Each test taps a row and reads the started
 * intent from the shadow activity. It then builds the target activity from that intent and checks
 * popups, toasts, the login preference file, the local subject database and what the server
 * recorded. open() reads mSetup, so it works only after setup() has run or after mSetup has been
 * assigned directly. Replies that arrive asynchronously are awaited with waitUntil.
 */
package com.ralbebex.bxbwapp.main.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.DeviceHost;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.db.SubjectDb;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.request.UserConstructor;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;


public class SetupTest extends AppTestBase {

    /**
     * The settings activity under test; setup() assigns it, and the logout test assigns it from
     * the intent MainActivity started.
     */
    private SetupActivity mSetup;

    /**
     * Each test passes its own phone number so its signup never meets an account made by another
     * test; the password is the same for all.
     */
    private SetupActivity setup(String phone) {
        signUpAndLogin(phone, "123456");
        mSetup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        return mSetup;
    }

    /** Taps a setup row and opens the screen it starts. */
    private <T extends Activity> T open(int id, Class<T> cls) {
        // The shadow records the intent instead of starting anything, so the started screen has to
        // be built by hand.
        mSetup.findViewById(id).performClick();
        Intent next = shadowOf(mSetup).getNextStartedActivity();
        // Comparing the component first makes a row wired to the wrong screen fail here, not with
        // a cast error further on.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the recorded intent hands the new screen the same extras the app put in
        // it.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Returns the last PopupWindow the shadow application saw, or null when none was shown; tests
     * assert null to prove no popup appeared.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Assumes a popup exists and that the id names a TextView in its content view.
     */
    private static String popupText(int id) {
        return ((TextView) latestPopup().getContentView().findViewById(id)).getText().toString();
    }

    /**
     * The preference file the app writes the logged-in user to; the is_verified, user_id and
     * is_login keys checked below are read from it.
     */
    private static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("file_user_info", Context.MODE_PRIVATE);
    }

    @Test
    public void feedbackReachesTheServerAndTheDonePopupShows() {
        setup("15000020001");
        SuggestActivity suggest = open(R.id.suggestBtn, SuggestActivity.class);
        ((EditText) suggest.findViewById(R.id.suggestEdt)).setText("希望增加夜间模式");
        // The counter shows typed length over a limit of 150, so the 8-character text gives
        // "8/150".
        assertEquals("8/150", ((TextView) suggest.findViewById(R.id.countTxt)).getText().toString());
        suggest.findViewById(R.id.publishBtn).performClick();
        // Publishing replies asynchronously, so the wait needs the done popup to be both created
        // and showing.
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("提交成功", popupText(R.id.contentTxt));
        // Keeps the last entry server.feedbacks() yields, taken as the submission just made; with
        // an empty list it stays null.
        Map<String, Object> last = null;
        for (Map<String, Object> f : server.feedbacks()) {
            last = f;
        }
        assertEquals("希望增加夜间模式", last.get("feedBackDesc"));
        assertEquals(BxbwApplication.userInfo.getUserId(), last.get("userId"));
        // Confirming the done popup closes the suggestion screen.
        latestPopup().getContentView().findViewById(R.id.definiteBtn).performClick();
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void emptySuggestionIsRefusedAndADraftAsksBeforeLeaving() {
        setup("15000020002");
        SuggestActivity suggest = open(R.id.suggestBtn, SuggestActivity.class);
        // Counting before the empty submit lets the test prove that nothing reached the server.
        int kept = server.feedbacks().size();
        suggest.findViewById(R.id.publishBtn).performClick();
        assertEquals("请描述您的建议或意见！", ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());
        assertEquals(kept, server.feedbacks().size());

        ((EditText) suggest.findViewById(R.id.suggestEdt)).setText("草稿");
        // With a draft typed, back does not leave at once; it asks first, and only the confirm
        // button finishes.
        suggest.findViewById(R.id.returnIgb).performClick();
        assertFalse(suggest.isFinishing());
        assertEquals("君，你要残忍拒绝么", popupText(R.id.contentTxt));
        latestPopup().getContentView().findViewById(R.id.definiteBtn).performClick();
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void attestationWithNameNumberAndPhotoMarksTheUserVerified() throws Exception {
        // Registered before the screen is built so the album pick and crop can resolve media
        // content addresses.
        Robolectric.setupContentProvider(DeviceHost.MediaStoreProvider.class, MediaStore.AUTHORITY);
        setup("15000020003");
        AddVipActivity vip = open(R.id.attestVipBtn, AddVipActivity.class);
        // A fresh account shows no popup on entry, unlike the verified case at the end of this
        // test.
        assertNull(latestPopup());
        ((EditText) vip.findViewById(R.id.realNameEdt)).setText("张三");
        ((EditText) vip.findViewById(R.id.realIDCardEdt)).setText("420106200001011234");
        // A name and an ID number without a photo are refused with a toast.
        vip.findViewById(R.id.addVipAttestBtn).performClick();
        assertEquals("请添加证件照片！", ShadowToast.getTextOfLatestToast());

        // The picture opens a chooser popup; its album button starts the pick that DeviceHost
        // answers with a 480 by 300 crop.
        vip.findViewById(R.id.picIgv).performClick();
        latestPopup().getContentView().findViewById(R.id.albumBtn).performClick();
        DeviceHost.pickFromAlbumAndCrop(vip, 480, 300);

        vip.findViewById(R.id.addVipAttestBtn).performClick();
        // Requiring a titleTxt view means a popup without one does not end the wait.
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.titleTxt) != null);
        assertEquals("认证完成", popupText(R.id.titleTxt));
        // Verification lands in memory, in the preference file and, read back below, on the
        // server.
        assertEquals("Y", BxbwApplication.userInfo.getIsVerified());
        assertEquals("Y", stored().getString("is_verified", ""));
        // The same id as viewer and target reads the user as seen by themself; parseLogin is
        // called with false here.
        HashMap<String, Object> post = new HashMap<String, Object>();
        post.put("myUserId", BxbwApplication.userInfo.getUserId());
        post.put("userId", BxbwApplication.userInfo.getUserId());
        UserInfo held = (UserInfo) new UserConstructor().parseLogin(
                HttpConnUtil.doPost("http://203.0.113.10/bxbw/userInfo.html", post), false).getResult();
        assertEquals("Y", held.getIsVerified());
        // Cancel on the completion popup finishes the screen.
        latestPopup().getContentView().findViewById(R.id.cancelBtn).performClick();
        assertTrue(vip.isFinishing());

        // Once verified, the screen tells it at once.
        AddVipActivity again = Robolectric.buildActivity(AddVipActivity.class).setup().get();
        // Running the main looper lets whatever the screen posted on start show its popup.
        shadowOf(getMainLooper()).idle();
        assertTrue(latestPopup().isShowing());
        assertEquals("认证完成", popupText(R.id.titleTxt));
        // An already verified user gets the completion popup but the screen stays open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void logOutLeavesMainForLoginWithNoUserStored() {
        signUpAndLogin("15000020004", "123456");
        SubjectInfo followed = new SubjectInfo();
        followed.setId("S110");
        followed.setName("高等数学");
        new SubjectDb(RuntimeEnvironment.getApplication()).addAttention(followed);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadowMain = Shadow.extract(main);
        main.findViewById(R.id.setupIgb).performClick();
        // MainActivity starts settings for a result; that result drives the return to login later.
        IntentForResult toSetup = shadowMain.getNextStartedActivityForResult();
        assertEquals(SetupActivity.class.getName(), toSetup.intent.getComponent().getClassName());
        mSetup = Robolectric.buildActivity(SetupActivity.class, toSetup.intent).setup().get();
        // The change-password row is visible while logged in.
        assertEquals(View.VISIBLE, mSetup.findViewById(R.id.changePwdBtn).getVisibility());
        mSetup.findViewById(R.id.quitLoginBtn).performClick();

        assertTrue(mSetup.isFinishing());
        assertFalse(BxbwApplication.userInfo.isLogin());
        // The defaults, -1 and true, are the opposite of what logout writes, so a missing key
        // fails the test instead of passing.
        assertEquals(0, stored().getInt("user_id", -1));
        assertFalse(stored().getBoolean("is_login", true));
        // Page 1 of followed subjects is empty, so logout cleared the local subject table.
        assertTrue(new SubjectDb(RuntimeEnvironment.getApplication()).getSubjectInfos(1).isEmpty());
        // Robolectric does not deliver results by itself; handing the settings result to
        // MainActivity makes it start login with is_start set and finish itself.
        shadowMain.receiveResult(toSetup.intent, shadowOf(mSetup).getResultCode(), shadowOf(mSetup).getResultIntent());
        Intent toLogin = shadowMain.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(toLogin.getBooleanExtra("is_start", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutUsOpensAndBackLeaves() {
        setup("15000020005");
        AboutUsActivity about = open(R.id.aboutUsBtn, AboutUsActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.titleTxt)).getText().toString());
        about.findViewById(R.id.backIgb).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void clearCacheAsksThenClears() {
        setup("15000020006");
        mSetup.findViewById(R.id.changeCacheBtn).performClick();
        // Clearing starts only from the confirm dialog's positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing runs off the tap, so the test waits for the toast that reports it.
        waitUntil(() -> "已清除缓存数据！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void taskButtonOpensTasksWhoseInviteRowOpensInvite() {
        setup("15000020007");
        DoTaskActivity task = open(R.id.taskBtn, DoTaskActivity.class);
        // The invite row on the task list starts InviteActivity.
        task.findViewById(R.id.inviteFriendLay).performClick();
        Intent next = shadowOf(task).getNextStartedActivity();
        assertEquals(InviteActivity.class.getName(), next.getComponent().getClassName());
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, next).setup().get();
        // The WeChat row here only shows a toast.
        invite.findViewById(R.id.wxLayout).performClick();
        assertEquals("微信邀请被点击", ShadowToast.getTextOfLatestToast());
        // Back on the task list finishes it.
        task.findViewById(R.id.backIgb).performClick();
        assertTrue(task.isFinishing());
    }
}
