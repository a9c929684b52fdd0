/*
 * Registers an account with a phone number, password and four-character verification code. The
 * code button validates the phone number, starts GetCodeThread and blocks itself during a
 * countdown run by TimeRunnable on mHandler. The register button validates all three fields, shows
 * a progress dialog and starts RegisterThread. Both threads report back through mHandler under the
 * what codes they were given. When registration is accepted, the account and password go back to
 * the caller with RESULT_CODE_REGISTER and the activity finishes.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.thread.GetCodeThread;
import com.ralbebex.bxbwapp.main.thread.RegisterThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.InputUtil;
import com.ralbebex.bxbwapp.main.util.PhoneHelper;

/**
 * 功能：注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    /**
     * 用户名编辑
     */
    private EditText mUserEdt;

    /**
     * 密码编辑
     */
    private EditText mPwdEdt;

    /**
     * 验证码编辑
     */
    private EditText mCodeEdt;

    /**
     * 验证码按钮
     */
    private Button mCodeBtn;

    /**
     * 用户名
     */
    private String mAccount;

    /**
     * 密码
     */
    private String mPassword;

    /**
     * 注册进度框
     */
    private ProgressDialog mRegDialog;

    /**
     * 用户协议弹出框
     */
    private PopupWindow mPactPop;

    /**
     * 获得验证码消息
     */
    private final int HANDLER_MSG_GET_CODE = 1;

    /**
     * 注册消息
     */
    private final int HANDLER_MSG_REGISTER = 2;

    /**
     * 注册结果码
     */
    public static final int RESULT_CODE_REGISTER = 1;

    /**
     * 计时器
     */
    private int mWaitTime = 60;

    /**
     * 主线程消息处理器
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_GET_CODE: {//获得验证码消息
                    RequestInfo requestInfo = (RequestInfo)msg.obj;
                    // Only a rejected code request is reported to the user; the countdown started
                    // in codeClick keeps running either way.
                    if (!requestInfo.getReturnCode().equals("0001")) {
                        CustomToast.showToast(
                            RegisterActivity.this,
                            "" + requestInfo.getReturnMsg());
                    }
                    break;
                }
                case HANDLER_MSG_REGISTER: {//注册
                    if (mRegDialog.isShowing()) {
                        // The dialog is closed before the result is checked, so it disappears on
                        // both accepted and rejected registrations.
                        mRegDialog.dismiss();
                    }
                    RequestInfo requestInfo =
                        (RequestInfo)msg.obj;
                    if (requestInfo.getReturnCode().equals("0001")) {
                        //1.1返回用户名和密码
                        Intent intent = new Intent();
                        intent.putExtra("account", mAccount);
                        intent.putExtra("password", mPassword);
                        // The caller receives the trimmed values that passed validation and can
                        // match this result by RESULT_CODE_REGISTER.
                        setResult(RESULT_CODE_REGISTER, intent);
                        //1.2关闭键盘
                        InputUtil.HideKeyboard(mUserEdt);
                        //1.3结束当前Activity
                        finish();
                    } else {
                        CustomToast.showToast(
                            RegisterActivity.this,
                            "" + requestInfo.getReturnMsg());
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.初始化视图
        initView();
        //2.初始化协议视图
        initPactPop();
        //3.初始化注册等待提示框
        mRegDialog = DialogUtil.createProgressDialog(RegisterActivity.this, "正在注册，请稍等…");

        //延迟200ms显示键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The keyboard is shown 200 ms after onCreate through mHandler instead of
                // directly.
                InputUtil.ShowKeyboard(mUserEdt);
            }
        }, 200);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This follows requestWindowFeature because window features must be requested before
        // content is set.
        setContentView(R.layout.atv_register);

        ImageButton backIgb = (ImageButton)this.findViewById(R.id.backIgb);
        backIgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //1.关闭键盘
                InputUtil.HideKeyboard(mUserEdt);
                //2.结束当前Activity
                finish();
            }
        });

        //获得编辑视图
        mUserEdt = (EditText)findViewById(R.id.userEdt);
        mPwdEdt = (EditText)findViewById(R.id.pwdEdt);
        mCodeEdt = (EditText)findViewById(R.id.codeEdt);

        //设置验证码按钮事件
        mCodeBtn = (Button)findViewById(R.id.codeBtn);
        mCodeBtn.setOnClickListener(this);

        //设置注册按钮事件
        Button regBtn = (Button)findViewById(R.id.regBtn);
        regBtn.setOnClickListener(this);

        //显示用户协议
        final TextView pactTxt = (TextView)findViewById(R.id.pactTxt);
        // Html.fromHtml renders the font tag, so only the terms title is drawn in the given color.
        pactTxt.setText(Html.fromHtml("注册即表示同意并遵守<font color=\"#6ea8df\">《边学边问服务条款》</font>"));
        pactTxt.setOnClickListener(this);
    }

    /**
     * 注册点击事件
     */
    private void regClick() {
        //1.获得数据
        mAccount = "" + mUserEdt.getText().toString().trim();
        mPassword = "" + mPwdEdt.getText().toString().trim();
        String _code = "" + mCodeEdt.getText().toString().trim();

        //2.判断手机号是否正确
        PhoneHelper helper = new PhoneHelper();
        // Checks run in order and the first failure shows its toast, e.g. a valid phone with
        // password "12345" fails the length check (5 is not over 5), and code "123" fails the
        // exact-4 check.
        if (helper.isMobileNO(mAccount)) {
            //3.判断密码长度，最短为6位
            if (mPassword.length() > 5) {
                //4.判断验证码长度
                if (_code.length() == 4) {
                    // The dialog is only shown if it is not already showing, but each valid click
                    // still starts another RegisterThread.
                    if (!mRegDialog.isShowing()) {
                        mRegDialog.show();
                    }
                    //5.启动注册线程
                    new RegisterThread(
                        mHandler, RegisterActivity.this,
                        HANDLER_MSG_REGISTER, mAccount, mPassword, _code
                    ).start();
                } else {
                    CustomToast.showToast(RegisterActivity.this, "验证码长度为4位数！");
                }
            } else {
                CustomToast.showToast(RegisterActivity.this, "密码长度最短为6位！");
            }
        } else {
            CustomToast.showToast(RegisterActivity.this, "请输入正确的手机号");
        }
    }

    /**
     * 获取验证码事件
     */
    private void codeClick() {
        //1.获得手机号
        String _tel = mUserEdt.getText().toString().trim();

        //2.判断手机号是否正确
        PhoneHelper helper = new PhoneHelper();
        // The code is requested for the trimmed phone number with the fixed "AT5" argument.
        if (helper.isMobileNO(_tel)) {
            //4.发送验证码
            new GetCodeThread(
                RegisterActivity.this, mHandler,
                HANDLER_MSG_GET_CODE, _tel, "AT5"
            ).start();
            //5.设置按钮不被选中，禁止点击
            mCodeBtn.setSelected(false);
            // Removing the listener blocks further code requests until TimeRunnable restores it;
            // the first tick is posted one second later.
            mCodeBtn.setOnClickListener(null);
            mHandler.postDelayed(new TimeRunnable(), 1000);
        } else {
            CustomToast.showToast(RegisterActivity.this, "请输入正确的手机号码");
        }
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.backIgb://点击返回按钮
                //1.关闭键盘
                InputUtil.HideKeyboard(mUserEdt);
                //2.结束当前Activity
                finish();
                break;
            case R.id.codeBtn://点击获取验证码
                codeClick();
                break;
            case R.id.regBtn://点击注册
                regClick();
                break;
            case R.id.pactTxt://点击用户协议
                // The popup is shown centered in the window that holds the back button, which is
                // used only as an anchor.
                mPactPop.showAtLocation((View) findViewById(R.id.backIgb), Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化用户协议弹框
     */
    void initPactPop() {
        //导入布局并设置弹出框
        View popView = getLayoutInflater().inflate(R.layout.pop_reg_pact, null);
        //设置点击事件
        Button definiteBtn = (Button)popView.findViewById(R.id.definiteBtn);
        definiteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The confirm button closes the terms popup.
                if (mPactPop.isShowing()) {
                    mPactPop.dismiss();
                }
            }
        });

        // The popup fills the screen width, wraps its content height and takes focus.
        mPactPop = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPactPop.setBackgroundDrawable(new BitmapDrawable());
        mPactPop.setOutsideTouchable(false);
        mPactPop.setSplitTouchEnabled(false);
        mPactPop.setAnimationStyle(android.R.style.Animation_Dialog);
        mPactPop.update();
        mPactPop.setTouchable(true);
        mPactPop.setFocusable(true);
    }

    /**
     * 计时器
     */
    class TimeRunnable implements Runnable {

        @Override
        public void run() {
            // Starting from 60, each tick decrements and reposts itself a second later, so the
            // label shows 59s down to 1s. The tick that reaches 0 resets the counter to 60, sets
            // the resend label and restores the click listener, about 59 seconds after the click.
            mWaitTime--;
            if (mWaitTime == 0) {
                mWaitTime = 60;
                mCodeBtn.setText("再次发送");
                mCodeBtn.setSelected(false);
                //设置点击事件
                mCodeBtn.setOnClickListener(RegisterActivity.this);
                //停止计时器
                mHandler.removeCallbacks(this);
            } else {
                // The button stays selected while counting and is set unselected when the
                // countdown ends.
                mCodeBtn.setSelected(true);
                mCodeBtn.setText("(" + mWaitTime + "s)");
                mHandler.postDelayed(this, 1000);
            }
        }
    }

}
