/*
 * Signs the user in with a mobile number and password, or through QQ or Sina authorization via the
 * Umeng social SDK, and also offers register, forgotten-password and visitor paths. Each sign-in
 * path ends in login(), which shows a progress dialog and runs a LoginThread that replies to
 * mHandler. A register or password-reset screen that returns its success code also leads to
 * login() with the account and password it hands back. The is_start extra decides how the screen
 * is left: when true it opens MainActivity itself, otherwise it finishes with a result code for
 * the caller.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.thread.GetInitalThread;
import com.ralbebex.bxbwapp.main.thread.LoginThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.InputUtil;
import com.ralbebex.bxbwapp.main.util.PhoneHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Umeng social service; initUMSSO registers platform handlers on it, and onActivityResult
     * forwards SSO results to them.
     */
    UMSocialService mController;
    private EditText mUserEdt;
    private EditText mPwdEdt;
    private final int REQUEST_CODE_REGISTER = 1;
    private final int REQUEST_CODE_FORGET_PWD = 2;
    private Button mForgetPwdBtn;
    private Button mRegBtn;
    private Button mLoginBtn;
    private LinearLayout mQqLayout;
    private LinearLayout mWxLayout;
    private LinearLayout mSinaLayout;
    private LinearLayout mOtherLayout;
    /**
     * True means leaving goes on to MainActivity; false means finishing back to the caller with a
     * result code.
     */
    private boolean isStart = false;
    private ProgressDialog mLoginDialog;
    /**
     * 1, which differs from RESULT_CANCELED (0) and RESULT_OK (-1), so a caller can tell a
     * successful login from a back press.
     */
    public static final int RESULT_CODE_LOGIN_SUCCESS = 1;
    private final int HANDLE_MSG_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        isStart = getIntent().getBooleanExtra("is_start", false);
        // A logged-in user goes straight to MainActivity; finish() does not end onCreate, so the
        // setup below still runs on this closing activity.
        if (BxbwApplication.userInfo.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        // Created once: login() shows it and the login reply dismisses it.
        mLoginDialog = DialogUtil.createProgressDialog(this, "正在登录，请稍等…");
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");

        initView();
        initUMSSO();
    }

    void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_login);
        mUserEdt = (EditText) findViewById(R.id.userEdt);
        mPwdEdt = (EditText) findViewById(R.id.pwdEdt);
        mForgetPwdBtn = (Button) findViewById(R.id.forgetPwdBtn);
        mForgetPwdBtn.setOnClickListener(this);
        mRegBtn = (Button) findViewById(R.id.regBtn);
        mRegBtn.setOnClickListener(this);
        mLoginBtn = (Button) findViewById(R.id.loginBtn);
        mLoginBtn.setOnClickListener(this);
        mQqLayout = (LinearLayout) findViewById(R.id.qqLayout);
        mQqLayout.setOnClickListener(this);
        mWxLayout = (LinearLayout) findViewById(R.id.wxLayout);
        mWxLayout.setOnClickListener(this);
        mSinaLayout = (LinearLayout) findViewById(R.id.sinaLayout);
        mSinaLayout.setOnClickListener(this);
        mOtherLayout = (LinearLayout) findViewById(R.id.otherLayout);
        mOtherLayout.setOnClickListener(this);
        Button jumpBtn = (Button) findViewById(R.id.jumpBtn);
        jumpBtn.setOnClickListener(this);
    }

    /**
     * Registers Sina, QQ and WeChat sign-on handlers; QQ and WeChat take their app id and key from
     * string resources and add themselves to the SDK, while Sina's is set directly on
     * mController's config.
     */
    private void initUMSSO() {

        // Sina
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        mController.getConfig().setSsoHandler(sinaSsoHandler);

        // QQ登录
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this,
                getResources().getString(R.string.tencent_appid),
                getResources().getString(R.string.tencent_appkey));
        qqSsoHandler.addToSocialSDK();

        // 微信登录
        UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this,
                getResources().getString(R.string.weixin_appid),
                getResources().getString(R.string.weixin_appsecret));
        wxHandler.addToSocialSDK();
    }

    private void selfLogin() {
        // Set before validation, so the account type is self even when the input is rejected
        // below.
        BxbwApplication.userInfo.setLoginAccountType("self");
        String user = mUserEdt.getText().toString().trim();
        String pwd = mPwdEdt.getText().toString().trim();

        PhoneHelper helper = new PhoneHelper();
        // Checks stop at the first failure: a number PhoneHelper rejects gets the mobile-number
        // toast; otherwise a trimmed password shorter than 6, such as 12345, gets the
        // minimum-length toast.
        if (!helper.isMobileNO(user)) {
            CustomToast.showToast(LoginActivity.this, "请输入正确的手机号码！");
        } else if (pwd.length() < 6) {
            CustomToast.showToast(LoginActivity.this, "密码最少为6位");
        } else {
            login(user, "", pwd, "self");
        }
    }

    private void login(String account, String openId, String password, String userType) {
        mLoginDialog.show();
        // Number logins pass an empty openId, QQ and Sina logins an empty account and password;
        // the thread reports back with HANDLE_MSG_LOGIN.
        new LoginThread(LoginActivity.this, mHandler, HANDLE_MSG_LOGIN, account, openId, password, userType).start();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.loginBtn) {
            selfLogin();
        } else if (viewId == R.id.wxLayout) {
            UMLogin(SHARE_MEDIA.WEIXIN);
        } else if (viewId == R.id.sinaLayout) {
            UMLogin(SHARE_MEDIA.SINA);
        } else if (viewId == R.id.qqLayout) {
            UMLogin(SHARE_MEDIA.QQ);
        } else if (viewId == R.id.otherLayout || viewId == R.id.jumpBtn) {
            // Visitor path: with no setResult the caller sees RESULT_CANCELED; on the entry path
            // MainActivity is opened first with userType visitor.
            InputUtil.HideKeyboard(mUserEdt);
            if (isStart) {
                Intent intent = new Intent();
                intent.putExtra("userType", "visitor");
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
            }
            LoginActivity.this.finish();
        } else if (viewId == R.id.regBtn) {
            Intent intent = new Intent();
            intent.putExtra("QQLogin", false);
            intent.setClass(LoginActivity.this, RegisterActivity.class);
            // onActivityResult logs in with the account and password the register screen returns.
            startActivityForResult(intent, REQUEST_CODE_REGISTER);
        } else if (viewId == R.id.forgetPwdBtn) {
            Intent intent = new Intent();
            intent.setClass(this, ForgetPwdActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FORGET_PWD);
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_MSG_LOGIN:
                    // Dismissed before the outcome is checked, so the dialog closes on success and
                    // failure alike.
                    if (mLoginDialog.isShowing()) {
                        mLoginDialog.dismiss();
                    }
                    RequestInfo requestInfo = (RequestInfo) msg.obj;
                    // Return code 0001 counts as success; any other code shows the reply's
                    // message.
                    if (requestInfo.getReturnCode().equals("0001")) {
                        new GetInitalThread(LoginActivity.this).start();
                        // Skips navigation when the activity is already closing, such as after
                        // back was pressed while the thread ran.
                        if (!LoginActivity.this.isFinishing()) {
                            if (isStart) {
                                Intent intent = new Intent();
                                intent.setClass(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                LoginActivity.this.setResult(RESULT_CODE_LOGIN_SUCCESS);
                                LoginActivity.this.finish();
                            }
                        }
                    } else {
                        // Appending an empty string turns a null message into the text null rather
                        // than passing null to the toast.
                        CustomToast.showToast(LoginActivity.this, requestInfo.getReturnMsg()+"");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void UMLogin(final SHARE_MEDIA platform) {
        // Start, error and cancel callbacks are empty, so a failed or cancelled authorization
        // shows nothing.
        mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A missing bundle or empty uid is dropped silently; a uid is sent as openId with
                // an empty account and password.
                if (value != null
                        && !TextUtils.isEmpty(value.getString("uid"))) {
                    String uid = value.getString("uid");
                    // Only QQ and Sina map to a login user type, so a uid from any other platform
                    // leads to no login call.
                    if (SHARE_MEDIA.QQ.equals(platform)) {
                        login("", uid, "", "qq");
                    } else if (SHARE_MEDIA.SINA.equals(platform)) {
                        login("", uid, "", "sina");
                    }
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO results go to the handler registered for this request code before the screen's own
        // codes are checked.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Codes 1 (register) and 2 (forgot password) lead to login only when that screen returned
        // its success code, and data must then carry account and password extras.
        if (requestCode == REQUEST_CODE_REGISTER
                && resultCode == RegisterActivity.RESULT_CODE_REGISTER) {
            String account = data.getStringExtra("account");
            String password = data.getStringExtra("password");
            login(account, "", password, "self");
        } else if (requestCode == REQUEST_CODE_FORGET_PWD
                && resultCode == ForgetPwdActivity.RESULT_CODE_FORGET_PWD) {
            String account = data.getStringExtra("account");
            String password = data.getStringExtra("password");
            login(account, "", password, "self");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;
        // 判断用户是否点击了“返回键”
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed. On the entry-screen path it opens MainActivity; otherwise
            // it returns RESULT_CANCELED, not the login-success code.
            if (isStart) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                InputUtil.HideKeyboard(mUserEdt);
                finish();
            } else {
                LoginActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            // Any other key gets the default handling and its result.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a login reply still queued, so it cannot dismiss the dialog or navigate after this
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
