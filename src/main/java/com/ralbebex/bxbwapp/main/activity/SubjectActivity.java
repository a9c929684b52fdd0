/*
 * Shows subjects in two lists: parent categories, and the subjects of the selected parent, both
 * read from BxbwAppDb. Each subject's follow state comes from SubjectDb. The adapter's follow
 * button toggles that state locally, in SubjectDb and on the server through AddSubjectThread. When
 * started with the "is_publish" extra, tapping a subject instead returns its id and name to the
 * caller. isAttention serves as a flag: 0 means selected or followed, and 1 means not.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.adapter.SubjectLtvAdp;
import com.ralbebex.bxbwapp.main.adapter.SubjectParentLtvAdp;
import com.ralbebex.bxbwapp.main.db.BxbwAppDb;
import com.ralbebex.bxbwapp.main.db.SubjectDb;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;
import com.ralbebex.bxbwapp.main.thread.AddSubjectThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目界面
 */
public class SubjectActivity extends Activity implements View.OnClickListener {

    private ListView mParentLtv, mSubjectLtv;
    private SubjectParentLtvAdp mParentAdp;
    private SubjectLtvAdp mSubjectAdp;
    //科目数据库
    private SubjectDb mSubjectDb;
    /**
     * Supplies parent categories and their subjects; SubjectDb is asked which subjects are
     * followed.
     */
    private BxbwAppDb mBxbwAppDb;
    private ProgressDialog mLoadingDialog;

    /**
     * Result code used when a subject is picked in publish mode, together with the subject_id and
     * subject_name extras.
     */
    public static final int RESULT_CODE_SUBJECT = 1;

    private final int HANDLER_MSG_SUBJECT_OPERATE = 1;//科目操作

    //科目数据
    private List<SubjectInfo> mSubjectList = new ArrayList<>();
    //科目父类型数据
    private List<SubjectInfo> mParentList = new ArrayList<>();
    //是否为进入科目进行选择
    private boolean isPublish = false;
    /**
     * Ignores parent taps while a parent's subjects are loading; the back key also clears it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the lists are set up, because the parent click handler shows it.
        mLoadingDialog = DialogUtil.createProgressDialog(SubjectActivity.this, "正在加载，请稍等…");
        mSubjectDb = new SubjectDb(this);
        mBxbwAppDb = new BxbwAppDb(this);
        //页面动作状态
        isPublish = getIntent().getBooleanExtra("is_publish", false);
        //初始化科目数据
        initSubjectData();
        // initSubjectData has already run and touches only the databases and lists, so the
        // adapters built next start with the first parent's subjects.
        initview();
        initParentLtv();
        initLtv();
    }

    private void initview(){
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_subject);
        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(this);
        mParentLtv = (ListView) findViewById(R.id.parentLtv);
        mSubjectLtv = (ListView) findViewById(R.id.subjectLtv);
    }

    private void initLtv(){
        // isPublish is given to the adapter as well as checked in the row click handler.
        mSubjectAdp = new SubjectLtvAdp(this, mSubjectList, isPublish);
        mSubjectLtv.setAdapter(mSubjectAdp);
        mSubjectLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside publish mode a row tap does nothing; following is done through the
                // adapter's button.
                if(isPublish){
                    Intent intent = new Intent();
                    intent.putExtra("subject_id", mSubjectList.get(position).getId());
                    intent.putExtra("subject_name", mSubjectList.get(position).getName());
                    setResult(RESULT_CODE_SUBJECT, intent);
                    finish();
                }
            }
        });
        mSubjectAdp.setSubjectLtvAdpClickListener(new SubjectLtvAdp.SubjectLtvAdpClickListener() {
            @Override
            public void addClick(int position, SubjectInfo subjectInfo){
                //判断是否登录
                if(BxbwApplication.userInfo.isLogin()){
                    // The current flag decides the direction. 0 means followed, so it becomes 1
                    // and a delete is sent; 1 becomes 0 and an add is sent. The list, SubjectDb
                    // and the server thread are updated in that order, without waiting for the
                    // server's reply.
                    if(mSubjectList.get(position).getIsAttention() == 0){
                        //取消关注
                        //更改数据
                        mSubjectList.get(position).setIsAttention(1);
                        //数据库操作
                        mSubjectDb.deleteAttentionById(subjectInfo.getId());
                        //后台操作
                        new AddSubjectThread(SubjectActivity.this, subjectInfo.getId(), AddSubjectThread.ACTION_DELETE).start();
                    } else {
                        //添加关注
                        //更改数据
                        mSubjectList.get(position).setIsAttention(0);
                        //数据库操作
                        mSubjectDb.addAttention(subjectInfo);
                        //后台操作
                        new AddSubjectThread(SubjectActivity.this, subjectInfo.getId(), AddSubjectThread.ACTION_ADD).start();
                    }
                    mSubjectAdp.notifyDataSetChanged();
                } else {
                    // When not logged in, nothing changes and a prompt is shown.
                    CustomToast.showToast(SubjectActivity.this, getResources().getString(R.string.no_login_prompt));
                }
            }
        });
    }

    private void initParentLtv(){
        mParentAdp = new SubjectParentLtvAdp(this, mParentList);
        mParentLtv.setAdapter(mParentAdp);
        mParentLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isLoading){
                    return;
                }
                isLoading = true;
                // Marks only the tapped parent with 0 and every other one with 1; for example,
                // tapping position 2 of four gives 1, 1, 0, 1.
                for(int i=0;i<mParentList.size();i++){
                    if(position == i){
                        mParentList.get(i).setIsAttention(0);
                    } else {
                        mParentList.get(i).setIsAttention(1);
                    }
                }
                mParentAdp.notifyDataSetChanged();
                mLoadingDialog.show();
                //查询对应父类数据
                List<SubjectInfo> subjectInfos = mBxbwAppDb.getSubjectInfos(mParentList.get(position).getId());
                // The subjects are read on the main thread, and the old rows are cleared before
                // the new ones are added.
                mSubjectList.clear();
                for(SubjectInfo subjectInfo : subjectInfos){
                    // Each subject gets its follow flag from SubjectDb before it is shown.
                    subjectInfo.setIsAttention(mSubjectDb.veriAttentionById(subjectInfo.getId()));
                    mSubjectList.add(subjectInfo);
                    Message msg = new Message();
                    msg.what = HANDLER_MSG_SUBJECT_OPERATE;
                    mHandler.sendMessage(msg);
                }
                if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                mSubjectAdp.notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.backIgb){
            finish();
        }
    }

    /**
     * 初始化科目数据
     */
    private void initSubjectData(){
        //查询科目父模型
        List<SubjectInfo> parents = mBxbwAppDb.getSubjectParents();
        // The first parent starts selected with 0 and the rest with 1, the same marks a tap on it
        // would set.
        for(int i=0;i<parents.size();i++){
            SubjectInfo subjectInfo = parents.get(i);
            if(i == 0){
                //点亮
                subjectInfo.setIsAttention(0);
            } else {
                subjectInfo.setIsAttention(1);
            }
            mParentList.add(subjectInfo);
        }
        // With no parents there is no first one to load, so the subject list stays empty.
        if(parents.isEmpty()){
            return;
        }
        List<SubjectInfo> subjects = mBxbwAppDb.getSubjectInfos(parents.get(0).getId());
        for(SubjectInfo subjectInfo : subjects){
            subjectInfo.setIsAttention(mSubjectDb.veriAttentionById(subjectInfo.getId()));
            mSubjectList.add(subjectInfo);
        }
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HANDLER_MSG_SUBJECT_OPERATE:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back clears the loading flag before the default back handling runs.
            isLoading = false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
