/*
 * Drives the account screens against the test server: registration with an SMS code, login with a
 * wrong and then a right password, password reset and change, social sign-in, reading back a
 * stored login, and the visitor skip. Screens that login starts for a result are opened by hand
 * from login's pending intent, and their result is fed back as the system would.
 * assertLandedOnMain judges success by checking the started intent, the finishing login screen,
 * the static BxbwApplication.userInfo and the file_user_info preferences together. Each test uses
 * its own phone number.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ralbebex.bxbwapp.AppTestBase;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.util.MD5Util;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccountTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click handler posted to the main looper. Server replies still
        // need waitForRequests.
        shadowOf(getMainLooper()).idle();
    }

    private static LoginActivity startLogin() {
        // is_start set to true matches the extra the launch flow gives login in LaunchTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("is_start", true);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void logOut() {
        // Clears the stored login so that the next login screen starts logged out. Tests call this
        // after signUpAndLogin.
        new UserInfoShared(RuntimeEnvironment.getApplication()).clearLoginInfo(RuntimeEnvironment.getApplication());
    }

    /** Opens the screen the login screen started for a result, as the system would. */
    private static <T extends Activity> T openFrom(LoginActivity login, Class<T> type) {
        // This only peeks, so the entry stays queued. returnTo later consumes the same entry,
        // which is why openFrom must come before returnTo for each screen.
        Intent intent = shadowOf(login).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the login screen. */
    private static void returnTo(LoginActivity login, Activity screen) {
        assertTrue(screen.isFinishing());
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // Delivers the screen's result code and data to login, matched to the original request
        // intent.
        shadowOf(login).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Login may send a request of its own when it receives the result, so the test waits
        // before asserting.
        waitForRequests();
    }

    private static void assertLandedOnMain(LoginActivity login, String account) {
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(BxbwApplication.userInfo.isLogin());
        assertEquals(account, BxbwApplication.userInfo.getLoginAccount());
        // Mode 0 is MODE_PRIVATE. This flag shows the login was written to preferences and is not
        // only held in memory.
        assertTrue(login.getSharedPreferences("file_user_info", 0).getBoolean("is_login", false));
    }

    @Test
    public void registerWithTheServersCodeThenLoginOpensMain() {
        String phone = "13500000001";
        LoginActivity login = startLogin();
        click(login, R.id.regBtn);
        RegisterActivity reg = openFrom(login, RegisterActivity.class);
        click(reg, R.id.pactTxt);
        PopupWindow pact = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pact.isShowing());
        pact.getContentView().findViewById(R.id.definiteBtn).performClick();
        assertFalse(pact.isShowing());

        type(reg, R.id.userEdt, phone);
        click(reg, R.id.codeBtn);
        waitForRequests();
        // After one simulated second, the code button is selected and its label reads (59s).
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reg.findViewById(R.id.codeBtn).isSelected());
        assertEquals("(59s)", ((Button) reg.findViewById(R.id.codeBtn)).getText().toString());

        // server.smsCode returns the code the server issued for this number, so the test types the
        // real one.
        type(reg, R.id.codeEdt, server.smsCode(phone));
        type(reg, R.id.pwdEdt, "abc12345");
        click(reg, R.id.regBtn);
        waitForRequests();
        // The result code must be set before returnTo, which checks that the screen is finishing
        // and hands the result over.
        assertEquals(RegisterActivity.RESULT_CODE_REGISTER, shadowOf(reg).getResultCode());
        returnTo(login, reg);
        assertLandedOnMain(login, phone);
        assertEquals(MD5Util.getMD5("abc12345"), BxbwApplication.userInfo.getPassword());
    }

    @Test
    public void registerRejectsAWrongCodeAndATakenNumber() {
        String phone = "13500000002";
        // Registering this number first makes the code request below be refused as taken.
        signUpAndLogin(phone, "abc12345");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.userEdt, phone);
        click(reg, R.id.codeBtn);
        waitForRequests();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.userEdt, "13500000003");
        type(reg, R.id.pwdEdt, "abc12345");
        // Two digits fail the four-digit check with no request sent, so the toast can be read
        // without waiting.
        type(reg, R.id.codeEdt, "12");
        click(reg, R.id.regBtn);
        assertEquals("验证码长度为4位数！", ShadowToast.getTextOfLatestToast());
        // Four digits pass the length check, so this code goes to the server, which answers with
        // the wrong-code message.
        type(reg, R.id.codeEdt, "0000");
        click(reg, R.id.regBtn);
        waitForRequests();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        String phone = "13500000004";
        signUpAndLogin(phone, "abc12345");
        logOut();
        LoginActivity login = startLogin();
        type(login, R.id.userEdt, phone);
        // Three characters fail the six-character minimum before any request is sent.
        type(login, R.id.pwdEdt, "abc");
        click(login, R.id.loginBtn);
        assertEquals("密码最少为6位", ShadowToast.getTextOfLatestToast());

        type(login, R.id.pwdEdt, "wrong123");
        click(login, R.id.loginBtn);
        waitForRequests();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // After the refusal, no screen has started and the static user is still logged out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(BxbwApplication.userInfo.isLogin());

        // The right password on the same screen still logs in, which shows the refusal left the
        // screen usable.
        type(login, R.id.pwdEdt, "abc12345");
        click(login, R.id.loginBtn);
        waitForRequests();
        assertLandedOnMain(login, phone);
    }

    @Test
    public void resetPasswordWithACodeThenLoginWithTheNewOne() {
        String phone = "13500000005";
        signUpAndLogin(phone, "abc12345");
        logOut();
        LoginActivity login = startLogin();
        click(login, R.id.forgetPwdBtn);
        ForgetPwdActivity forget = openFrom(login, ForgetPwdActivity.class);

        type(forget, R.id.userEdt, phone);
        click(forget, R.id.codeBtn);
        waitForRequests();
        String code = server.smsCode(phone);
        type(forget, R.id.pwdEdt, "new12345");
        // Picks a code that cannot match the issued one: if the server issued 0000, the test types
        // 0001, and otherwise it types 0000.
        type(forget, R.id.codeEdt, code.equals("0000") ? "0001" : "0000");
        click(forget, R.id.submitBtn);
        waitForRequests();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        type(forget, R.id.codeEdt, code);
        click(forget, R.id.submitBtn);
        waitForRequests();
        returnTo(login, forget);
        assertLandedOnMain(login, phone);
        // userInfo holds the MD5 of the new password, the same form that registration stores.
        assertEquals(MD5Util.getMD5("new12345"), BxbwApplication.userInfo.getPassword());
    }

    @Test
    public void changePasswordFromSettings() {
        String phone = "13500000006";
        signUpAndLogin(phone, "abc12345");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.changePwdBtn).getVisibility());
        click(setup, R.id.changePwdBtn);
        Intent intent = shadowOf(setup).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.oldPwdEdt, "abc99999");
        type(change, R.id.newPwdEdt, "new12345");
        type(change, R.id.againPwdEdt, "new12345");
        click(change, R.id.submitBtn);
        // This toast is read without waitForRequests, so the old-password check happens before any
        // reply arrives.
        assertEquals("旧密码输入错误!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.oldPwdEdt, "abc12345");
        type(change, R.id.againPwdEdt, "new54321");
        click(change, R.id.submitBtn);
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

        type(change, R.id.againPwdEdt, "new12345");
        click(change, R.id.submitBtn);
        waitForRequests();
        // The dialog is read only after waitForRequests, once the server has replied.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(change.isFinishing());
        assertEquals(MD5Util.getMD5("new12345"), BxbwApplication.userInfo.getPassword());

        logOut();
        LoginActivity login = startLogin();
        type(login, R.id.userEdt, phone);
        type(login, R.id.pwdEdt, "new12345");
        // Logging in again with the new password shows that the server itself took the change.
        click(login, R.id.loginBtn);
        waitForRequests();
        assertLandedOnMain(login, phone);
    }

    @Test
    public void cancelledSignInStaysLoggedOutAndCompletedQqSignInLogsInByOpenId() {
        LoginActivity login = startLogin();
        // With no completion queued, both sign-ins end without an account: nothing starts and the
        // user stays logged out.
        click(login, R.id.qqLayout);
        click(login, R.id.sinaLayout);
        waitForRequests();
        assertFalse(BxbwApplication.userInfo.isLogin());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // After completeNextAuthWith, the next QQ sign-in logs in with this value as the account
        // and qq as the account type.
        UMServiceFactory.completeNextAuthWith("acc-qq-13500000007");
        click(login, R.id.qqLayout);
        waitForRequests();
        assertLandedOnMain(login, "acc-qq-13500000007");
        assertEquals("qq", BxbwApplication.userInfo.getLoginAccountType());
    }

    @Test
    public void aStoredLoginComesBackWhole() {
        UserInfo user = new UserInfo();
        user.setUserId(42);
        user.setLoginAccount("xuesheng@example.com");
        user.setEmail("xuesheng@example.com");
        user.setStartData("2015-09");
        new UserInfoShared(RuntimeEnvironment.getApplication()).recordLoginInfo(user);
        BxbwApplication.userInfo = new UserInfo(); // the app is started again
        // The return value is ignored because the assertions read the static
        // BxbwApplication.userInfo, so getAllUserInfo must fill that field from the preferences.
        new UserInfoShared(RuntimeEnvironment.getApplication()).getAllUserInfo();
        assertTrue(BxbwApplication.userInfo.isLogin());
        assertEquals("xuesheng@example.com", BxbwApplication.userInfo.getEmail());
        assertEquals("2015-09", BxbwApplication.userInfo.getStartData());
    }

    @Test
    public void skipOpensMainAsAVisitor() {
        LoginActivity login = startLogin();
        click(login, R.id.jumpBtn);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Visitor mode travels as the userType extra, and the login state is left untouched.
        assertEquals("visitor", main.getStringExtra("userType"));
        assertTrue(login.isFinishing());
        assertFalse(BxbwApplication.userInfo.isLogin());
    }
}
