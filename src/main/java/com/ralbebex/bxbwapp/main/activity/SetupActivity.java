/*
 * Settings screen that sends button taps to other screens, clears caches and logs the user out.
 * onClick dispatches by view id. Cache clearing runs clearCache on a background thread and reports
 * to mHandler, which dismisses the progress dialog and shows a toast on the main thread. Logout
 * clears the stored login data and the followed subjects, then returns RESULT_OK to the caller.
 * Button visibility follows BxbwApplication.userInfo: the logout button is decided once in
 * onCreate, and the change-password button on every onResume.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.db.QuestListDb;
import com.ralbebex.bxbwapp.main.db.SubjectDb;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.publish.FileUtils;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.FileUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.update.UmengUpdateAgent;

/**
 * 设置界面
 */
public class SetupActivity extends Activity implements View.OnClickListener {

    /**
     * Kept as fields because their visibility is switched after layout, according to login state.
     */
    private Button changePwdBtn, attestVipBtn, quitLoginBtn;
    private ProgressDialog mClearCacheDialog;
    private ProgressDialog mLoginOutDialog;

    /**
     * The what code the cache thread sends when it has finished.
     */
    private final int HANDLER_CLEAR_CACHE_MSG = 1;//清除缓存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must follow initView, which looks up quitLoginBtn.
        noLoginShowView();
        //正在处理对话框
        mClearCacheDialog = DialogUtil.createProgressDialog(this, "正在清除缓存，请稍等...");
        // Both dialogs are built once here and are only shown and dismissed later, by onClick and
        // mHandler.
        mLoginOutDialog = DialogUtil.createProgressDialog(this, "正在退出登录，请稍等...");
    }

    private void initView(){
        // Called before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_setup);
        ImageButton mBackIgb = (ImageButton) findViewById(R.id.backIgb);
        mBackIgb.setOnClickListener(this);
        //修改密码
        changePwdBtn = (Button) findViewById(R.id.changePwdBtn);
        //认证vip
        attestVipBtn = (Button) findViewById(R.id.attestVipBtn);
        //任务
        Button taskBtn = (Button) findViewById(R.id.taskBtn);
        //清理缓存
        Button changeCacheBtn = (Button) findViewById(R.id.changeCacheBtn);
        //版本更新
        Button verisionUpdateBtn = (Button) findViewById(R.id.verisionUpdateBtn);
        //建议
        Button suggestBtn = (Button) findViewById(R.id.suggestBtn);
        //关于我们
        Button aboutUsBtn = (Button) findViewById(R.id.aboutUsBtn);
        //退出登录按钮
        quitLoginBtn = (Button) findViewById(R.id.quitLoginBtn);
        changePwdBtn.setOnClickListener(this);
        attestVipBtn.setOnClickListener(this);
        taskBtn.setOnClickListener(this);
        changeCacheBtn.setOnClickListener(this);
        verisionUpdateBtn.setOnClickListener(this);
        suggestBtn.setOnClickListener(this);
        aboutUsBtn.setOnClickListener(this);
        quitLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // One Intent serves every branch; only the branches that open a screen give it a target
        // class.
        Intent intent = new Intent();
        if(viewId == R.id.backIgb){
            finish();
        } else if (viewId == R.id.changePwdBtn){
            intent.setClass(SetupActivity.this, ChangePasswordActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.attestVipBtn){
            intent.setClass(SetupActivity.this, AddVipActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.taskBtn){
            intent.setClass(SetupActivity.this, DoTaskActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.changeCacheBtn){
            new AlertDialog.Builder(this)
                    .setTitle("清除缓存")
                    .setMessage("确定要清楚全部的缓存吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is shown on the main thread before the work starts, and
                            // mHandler dismisses it when the thread reports back.
                            mClearCacheDialog.show();
                            new Thread(){
                                public void run() {
                                    super.run();
                                    // clearCache deletes files and database rows, so it runs off
                                    // the main thread; UI updates go through mHandler.
                                    clearCache();
                                    Message msg = new Message();
                                    msg.what = HANDLER_CLEAR_CACHE_MSG;
                                    mHandler.sendMessage(msg);
                                };
                            }.start();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else if (viewId == R.id.verisionUpdateBtn){
            // Triggers an update check through the update agent as soon as the button is tapped.
            UmengUpdateAgent.forceUpdate(this);
        } else if (viewId == R.id.suggestBtn){
            intent.setClass(SetupActivity.this, SuggestActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.aboutUsBtn){
            intent.setClass(SetupActivity.this, AboutUsActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.quitLoginBtn){
            //显示加载等待框
            mLoginOutDialog.show();
            //清除登录数据
            UserInfoShared userInfoShared = new UserInfoShared(this);
            // Both clears run synchronously on the main thread before the result is set and the
            // screen closes.
            userInfoShared.clearLoginInfo(this);
            //清除已关注的科目，全部退出
            SubjectDb subjectDb = new SubjectDb(this);
            subjectDb.clearAttentionSubject();
            //隐藏等待对话框
            if(mLoginOutDialog.isShowing()){
                mLoginOutDialog.dismiss();
            }
            //数据回传
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 清理所有缓存
     */
    private void clearCache(){
        //清理图片及数据库缓存
        FileUtil.deleteDir(BxbwApplication.cachePath);
        // Deletes the app's own cache path and the image loader's cache directory, then the
        // question list history in the database.
        FileUtils.deleteDirByFile(StorageUtils.getCacheDirectory(this));
        QuestListDb questListDb = new QuestListDb(this);
        questListDb.clearHistory();
    }

    /**
     * Created on the main thread along with the activity, so messages sent from the cache thread
     * are handled there.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HANDLER_CLEAR_CACHE_MSG:
                    // The isShowing check avoids dismissing a dialog that is no longer on screen.
                    if(mClearCacheDialog.isShowing()){
                        mClearCacheDialog.dismiss();
                    }
                    CustomToast.showToast(SetupActivity.this, "已清除缓存数据！");
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The change-password button shows only for a logged-in account whose type is "self"; any
        // other account type, or no login, hides it. The check runs in onResume, so it is redone
        // whenever the screen comes back.
        if(BxbwApplication.userInfo.isLogin()&&BxbwApplication.userInfo.getLoginAccountType().equals("self")){
            changePwdBtn.setVisibility(View.VISIBLE);
        }else{
            changePwdBtn.setVisibility(View.GONE);
        }

    }

    private void noLoginShowView() {
        // Runs only from onCreate, so logging in elsewhere does not change this button until the
        // activity is created again.
        if(BxbwApplication.userInfo.isLogin()){
            quitLoginBtn.setVisibility(View.VISIBLE);
        }else{
            quitLoginBtn.setVisibility(View.GONE);
        }
    }
}
