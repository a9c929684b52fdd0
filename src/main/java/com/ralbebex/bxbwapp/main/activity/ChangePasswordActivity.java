/*
 * Lets the signed-in user change their password. submitPwd validates the input locally, comparing
 * the MD5 of the old password with the cached user's stored password. It then shows the progress
 * dialog built in onCreate and starts a ChangePwdThread off the UI thread. mHandler handles a
 * message with what HANDLER_MSG_CHANGE_PWD whose obj is a RequestInfo. It dismisses the dialog and
 * shows either a success dialog that closes the screen or the returned message as a toast.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.thread.ChangePwdThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.MD5Util;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {
    private EditText mAgainPwdEdt;
    private EditText mNewPwdEdt;
    private EditText mOldPwdEdt;
    private ProgressDialog mPublishDialog;
    /**
     * The same code is passed to the thread and matched in the handler's switch, so both must stay
     * equal.
     */
    private final int HANDLER_MSG_CHANGE_PWD = 1;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_CHANGE_PWD:
                    // Guarded because the dialog may already have been dismissed, for example by
                    // the user.
                    if (mPublishDialog.isShowing()) {
                        mPublishDialog.dismiss();
                    }
                    RequestInfo requestInfo = (RequestInfo) msg.obj;
                    // Only "0001" is treated as success; every other code falls through to the
                    // toast.
                    if (requestInfo.getReturnCode().equals("0001")) {
                        // Skips the dialog when the activity is closing, since showing one on a
                        // finishing window can fail.
                        if (!isFinishing()) {
                            new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("提示").setMessage("密码已修改成功！").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                            return;
                        }
                        return;
                    }
                    // The "" prefix turns a null message into the text "null" instead of throwing.
                    CustomToast.showToast(ChangePasswordActivity.this, "" + requestInfo.getReturnMsg());
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per activity and reused for every submit.
        this.mPublishDialog = DialogUtil.createProgressDialog(this, "正在提交，请稍后...");
        initview();
    }

    void initview() {
        // requestWindowFeature must precede setContentView in this method, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_change_password);
        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(this);
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        this.mOldPwdEdt = (EditText) findViewById(R.id.oldPwdEdt);
        this.mNewPwdEdt = (EditText) findViewById(R.id.newPwdEdt);
        this.mAgainPwdEdt = (EditText) findViewById(R.id.againPwdEdt);
    }

    private void submitPwd() {
        String oldPwd = "" + this.mOldPwdEdt.getText().toString().trim();
        String newPwd = "" + this.mNewPwdEdt.getText().toString().trim();
        String againPwd = this.mAgainPwdEdt.getText().toString().trim();
        // Needs BxbwApplication.userInfo to be set, normally by login, before this screen opens;
        // the check order means a wrong old password is reported before length or mismatch.
        if (!MD5Util.getMD5(oldPwd).equals(BxbwApplication.userInfo.getPassword())) {
            CustomToast.showToast(this, "旧密码输入错误!");
        } else if (newPwd.length() < 6 || againPwd.length() < 6) {
            CustomToast.showToast(this, "密码长度过短！");
        } else if (!newPwd.equals(againPwd)) {
            CustomToast.showToast(this, "两次输入的密码不一致！");
        } else {
            this.mPublishDialog.show();
            // The new password is passed as typed, trimmed, not hashed here.
            new ChangePwdThread(this, this.mHandler, HANDLER_MSG_CHANGE_PWD, newPwd).start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIgb:
                finish();
                return;
            case R.id.submitBtn:
                submitPwd();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending result so a late message does not touch the dialog of a destroyed
        // activity.
        this.mHandler.removeCallbacksAndMessages(null);
    }
}
