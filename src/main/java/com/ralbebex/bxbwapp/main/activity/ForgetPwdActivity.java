/*
 * Resets a password from a phone number, a new password and an SMS code. The code button checks
 * the phone number, starts GetCodeThread and begins a 60-second countdown by posting TimeRunnable
 * on mHandler. The submit button validates all three fields and runs ForgetPwdThread. On success,
 * the handler returns the account and password to the caller through setResult and then finishes.
 * Both threads report back through mHandler.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.thread.ForgetPwdThread;
import com.ralbebex.bxbwapp.main.thread.GetCodeThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.InputUtil;
import com.ralbebex.bxbwapp.main.util.PhoneHelper;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends Activity implements View.OnClickListener {
    /**
     * Result code given to setResult along with the "account" and "password" extras when the reset
     * succeeds.
     */
    public static final int RESULT_CODE_FORGET_PWD = 1;
    //获取验证码
    private final int HANDLER_MSG_GET_CODE = 1;

    //忘记密码
    private final int HANDLER_MSG_FORGET_PWD = 2;

    private EditText mUserEdt; //手机号
    private EditText mPwdEdt;
    private EditText mCodeEdt;
    private Button mCodeBtn;

    private ProgressDialog mVeriDialog;

    /**
     * Saved by submitClick so that mHandler can hand the same values back to the caller after
     * success.
     */
    private String mAccount;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        mVeriDialog = DialogUtil.createProgressDialog(this, "正在提交，请稍等…");

        // Posted on mHandler, so onDestroy's removeCallbacksAndMessages cancels it if the activity
        // closes within 200 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputUtil.ShowKeyboard(mUserEdt);
            }
        }, 200);
    }

    //初始化界面
    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_forget_pwd);

        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputUtil.HideKeyboard(mUserEdt);
                finish();
            }
        });

        mUserEdt = (EditText) findViewById(R.id.userEdt);
        mPwdEdt = (EditText) findViewById(R.id.pwdEdt);
        mCodeEdt = (EditText) findViewById(R.id.codeEdt);

        mCodeBtn = (Button) findViewById(R.id.codeBtn);
        mCodeBtn.setOnClickListener(this);

        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    //提交按钮点击
    private void submitClick() { //提交按钮点击
        // Each value is trimmed and prefixed with "" so later length checks operate on a String.
        mAccount = "" + mUserEdt.getText().toString().trim();
        mPassword = "" + mPwdEdt.getText().toString().trim();
        String veriCode = "" + mCodeEdt.getText().toString().trim();

        PhoneHelper phoneHelper = new PhoneHelper();

        // Checks run in order: a valid phone number, a password of at least 6 characters (for
        // example "12345" fails), then a code of exactly 4 characters. The first check that fails
        // shows its toast and stops.
        if (phoneHelper.isMobileNO(mAccount)) {
            if (mPassword.length() > 5) {
                if (veriCode.length() == 4) {
                    // Prevents show from being called again when the dialog is already up from an
                    // earlier tap.
                    if (!mVeriDialog.isShowing()) {
                        mVeriDialog.show();
                    }

                    new ForgetPwdThread(this, mHandler, HANDLER_MSG_FORGET_PWD,
                            mAccount, mPassword, veriCode).start();
                } else {
                    CustomToast.showToast(this, "验证码长度为4位数！");
                }
            } else {
                CustomToast.showToast(this, "密码长度最短为6位！");
            }
        } else {
            CustomToast.showToast(this, "请输入正确的手机号！");
        }
    }

    //验证码点击
    private void codeClick() { //发送验证码按钮点击
        String user = mUserEdt.getText().toString().trim();
        PhoneHelper phoneHelper = new PhoneHelper();
        if (phoneHelper.isMobileNO(user)) {
            new GetCodeThread(this, mHandler, HANDLER_MSG_GET_CODE, user, "AT4").start();

            // Removing the listener blocks repeat sends during the countdown. The first tick runs
            // 1 s later.
            mCodeBtn.setSelected(false);
            mCodeBtn.setOnClickListener(null);
            mHandler.postDelayed(new TimeRunnable(), 1000);
        } else {
            CustomToast.showToast(this, "请输入正确的手机号码！");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIgb:
                InputUtil.HideKeyboard(mUserEdt);
                finish();
                break;
            case R.id.submitBtn:
                submitClick();
                break;
            case R.id.codeBtn:
                codeClick();
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_GET_CODE: {
                    RequestInfo requestInfo = (RequestInfo) msg.obj;
                    // Only failures are reported; a successful send shows nothing extra.
                    if (!requestInfo.getReturnCode().equals("0001")) {
                        CustomToast.showToast(ForgetPwdActivity.this, "" + requestInfo.getReturnMsg());
                    }
                    break;
                }
                case HANDLER_MSG_FORGET_PWD: {
                    if (mVeriDialog.isShowing()) {
                        mVeriDialog.dismiss();
                    }

                    RequestInfo requestInfo = (RequestInfo) msg.obj;
                    if (requestInfo.getReturnCode().equals("0001")) {
                        // Skips the result delivery if the activity is already closing.
                        if (!isFinishing()) {
                            Intent loginIntent = new Intent();
                            loginIntent.putExtra("account", mAccount);
                            loginIntent.putExtra("password", mPassword);
                            setResult(RESULT_CODE_FORGET_PWD, loginIntent);

                            InputUtil.HideKeyboard(mUserEdt);
                            finish();
                        }
                    } else {
                        CustomToast.showToast(ForgetPwdActivity.this, "" + requestInfo.getReturnMsg());
                    }
                    break;
                }
            }
        }
    };

    /**
     * Seconds left in the resend countdown. It is reset to 60 on reaching zero so the next send
     * starts a full countdown.
     */
    private int mWaitTime = 60;

    /**
     * Each run decrements the counter and reposts itself after 1 s. The button shows "(59s)" down
     * to "(1s)". On the 60th run the count reaches 0, so the button gets "再次发送" text and its click
     * listener back.
     */
    class TimeRunnable implements Runnable {
        @Override
        public void run() {
            mWaitTime--;
            if (mWaitTime == 0) {
                mWaitTime = 60;
                mCodeBtn.setText("再次发送");
                mCodeBtn.setSelected(false);
                mCodeBtn.setOnClickListener(ForgetPwdActivity.this);
                mHandler.removeCallbacks(this);
            } else {
                mCodeBtn.setSelected(true);
                mCodeBtn.setText("(" + mWaitTime + "s)");
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown and drops thread results still queued for this activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
