/*
 * Shows the replies (answers) to the current user, paged through a GetAnswerListThread whose
 * result comes back to mHandler. The paging works the same way: isLoading, mPageNum and isMore
 * guard each request, and the handler merges pages into mAnswerList, which the adapter shares. Row
 * buttons add two actions. Praise starts SubmitPraiseReplyThread and marks the reply as praised
 * locally at once. Adoption shows a progress dialog and starts SubmitAdoptionThread, whose result
 * arrives at the same handler under a second message code. A successful adoption marks the
 * question as resolved and the chosen reply as adopted.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.adapter.ReplyAnswerLtvAdp;
import com.ralbebex.bxbwapp.main.entity.AnswerInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.thread.GetAnswerListThread;
import com.ralbebex.bxbwapp.main.thread.SubmitAdoptionThread;
import com.ralbebex.bxbwapp.main.thread.SubmitPraiseReplyThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.view.holder.NoMoreLayoutOperate;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.browse.ImagePagerActivity;

/**
 * 功能：回复消息列表
 */

public class ReplyAnswerActivity extends Activity implements View.OnClickListener{
    private TextView mTitleTxt;                 //标题
    private SwipeRefreshLayout mRefreshLayout;  //下拉刷新
    private ListView mAnswerLtv;                //回答列表
    private LinearLayout mNoMsgLayout;          //无消息布局
    private TextView mNoMsgTxt;                 //无消息文本
    private NoMoreLayoutOperate mNoMoreOperate; //加载更多布局

    /**
     * Message code for a list-page result; mHandler uses it to tell this apart from the adoption
     * result code below.
     */
    private final int HANDLER_MSG_LOAD_COMPLETE = 1;
    /**
     * Message code handed to SubmitAdoptionThread, which selects the adoption-result branch in
     * mHandler.
     */
    private final int HANDLER_MSG_SUBMIT_ADOPTION = 4;

    private ReplyAnswerLtvAdp mAnswerAdp;             //回答列表Adapter
    /**
     * The adapter works on this same list object, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<AnswerInfo> mAnswerList = new ArrayList<>();      //回答列表数据集

    private boolean isLoading = false;          //是否正在加载
    /**
     * Number of the last page requested, starting at 1; it stays 0 until the first request is
     * made.
     */
    private int mPageNum = 0;                   //当前分页
    /**
     * Set from the last successful page. While false, a scroll to the bottom starts no request.
     */
    private boolean isMore  =  false;           //是否还有更多
    /**
     * Built once in onCreate and shown while an adoption is being submitted; the adoption branch
     * of mHandler dismisses it.
     */
    private ProgressDialog mPublishDialog;      //采纳提交进度窗口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPublishDialog = DialogUtil.createProgressDialog(this, "正在提交，请稍后...");
        // Must exist before initView, which adds its layout as the list footer.
        mNoMoreOperate = new NoMoreLayoutOperate(this);
        initView();
        initLtv();
        startGetAnswerListThread(true);
    }

    /**
     * 初始化页面
     */
    private void initView(){
        // A window feature can only be requested before content is set, so this must stay above
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_reply_answer);
        ImageButton backIgb = (ImageButton)findViewById(R.id.backIgb);
        backIgb.setOnClickListener(this);
        mTitleTxt = (TextView)findViewById(R.id.titleTxt);

        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startGetAnswerListThread(true);
            }
        });
        mAnswerLtv = (ListView)findViewById(R.id.answerLtv);
        mNoMsgLayout = (LinearLayout)findViewById(R.id.noMsgLayout);
        mNoMsgTxt = (TextView)mNoMsgLayout.findViewById(R.id.noMsgTxt);

        // initView runs before initLtv, so the footer is in place before setAdapter, as older
        // ListView versions require.
        mAnswerLtv.addFooterView(mNoMoreOperate.getNoMoreLayout()); //初始化加载更多布局
        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE); //初始加载状态
    }

    /**
     * 初始化回答列表
     */
    private void initLtv(){
        mAnswerAdp = new ReplyAnswerLtvAdp(this,mAnswerList);
        mAnswerAdp.setReplyAnswerClickListener(new ReplyAnswerLtvAdp.ReplyAnswerClickListener() {
            @Override
            public void picClick(List<String> pics, int item) {
                // Picture names become full URLs by putting the fixed image address in front of
                // each one; item is the page the viewer opens on.
                String[] images = new String[pics.size()];
                for (int i =0;i<images.length;i++){
                    images[i] = "http://203.0.113.1/images/"+pics.get(i);
                }
                Intent intent = new Intent();
                intent.setClass(ReplyAnswerActivity.this, ImagePagerActivity.class);
                intent.putExtra("index", item);
                intent.putExtra("urls", images);
                startActivity(intent);
            }

            @Override
            public void iconClick(int userId) {
                UserInfo.entryUserCenter(userId,ReplyAnswerActivity.this);
            }

            @Override
            public void praiseClick(AnswerInfo answerInfo, int position) {
                // Repeat taps are stopped here using the praise flag on the item itself.
                if(answerInfo.isPraise()){
                    CustomToast.showToast(ReplyAnswerActivity.this,"您已经点过赞了！");
                }else{
                    // The praise request is started without a handler, so the list is updated
                    // right away and no server result updates it.
                    new SubmitPraiseReplyThread(ReplyAnswerActivity.this,
                            answerInfo.getReplyId(),
                            "A").start();  //提交点赞
                    List<AnswerInfo> submitAnswers = new ArrayList<>();
                    for (int i=0;i<mAnswerList.size();i++){
                        // Matches by reply id rather than by position, so every copy of the same
                        // reply in the list is marked and its count goes up by one. For example, a
                        // count of 4 becomes 5.
                        if(mAnswerList.get(i).getReplyId()==answerInfo.getReplyId()){
                            mAnswerList.get(i).setPraise(true);      //该回复设置为已点赞
                            mAnswerList.get(i).setPraiseCount(mAnswerList.get(i).getPraiseCount()+1);

                        }
                    }
                    mAnswerAdp.notifyDataSetChanged();
                }
            }

            @Override
            public void adoptionClick(AnswerInfo answerInfo, int position) {
                // Compares the reply's author with the logged-in user kept in
                // BxbwApplication.userInfo; replies written by the user themself are refused
                // before any request is made.
                if(answerInfo.getReplyUserId() == BxbwApplication.userInfo.getUserId()){ //不能采纳自己的回复
                    CustomToast.showToast(ReplyAnswerActivity.this, "不能采纳自己的回答噢！");
                }else{
                    // The dialog stays up until mHandler receives the HANDLER_MSG_SUBMIT_ADOPTION
                    // result.
                    mPublishDialog.show();
                    new SubmitAdoptionThread(ReplyAnswerActivity.this, mHandler,HANDLER_MSG_SUBMIT_ADOPTION,
                            answerInfo.getReplyUserId(),answerInfo.getReplyId(),answerInfo.getQuestId(),
                            answerInfo.getQuestAuthorId()).start();
                }
            }
        });
        mAnswerLtv.setAdapter(mAnswerAdp);
        mAnswerLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer takes position mAnswerList.size(), so taps on it are ignored.
                if(position<mAnswerList.size()){
                    Intent intent = new Intent();
                    intent.putExtra("data",mAnswerList.get(position).getQuestId());
                    intent.putExtra("type",1);
                    intent.putExtra("questAuthorId",mAnswerList.get(position).getQuestAuthorId());
                    intent.setClass(ReplyAnswerActivity.this,QuestDetailActivity.class);
                    startActivity(intent);
                }
            }
        });

        mAnswerLtv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this fires when scrolling stops with the footer
                // in view.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount()-1){
                    // The loading footer is shown only for pages after the first, and only when
                    // more pages exist.
                    if(mPageNum>0&&isMore){ //非第一页并且还有更多
                        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_LOADING);
                    }
                    startGetAnswerListThread(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    /**
     * 获取回答列表
     */
    private void startGetAnswerListThread(boolean isRefresh){
        // Only one list request runs at a time. A refresh is always allowed when nothing is
        // loading, while a scroll load also needs isMore.
        if ((isRefresh || isMore)&&!isLoading){
            isLoading = true;
            mRefreshLayout.setRefreshing(true); //设置下拉刷新可见
            // Hides the spinner after 10 seconds if it is still showing; isLoading is cleared only
            // by the handler.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(mRefreshLayout.isRefreshing())mRefreshLayout.setRefreshing(false);
                }
            }, 10000L);
            // A refresh restarts at page 1; a scroll asks for the next page, so mPageNum 2 becomes
            // 3.
            if(isRefresh) mPageNum = 0;
            mPageNum++;		//当前页码加1
            new GetAnswerListThread(this,mHandler,HANDLER_MSG_LOAD_COMPLETE,mPageNum
            ).start();
        }
    }

    /**
     * 获取回答列表及提交采纳后的回调
     */
    Handler mHandler = new Handler() {
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_LOAD_COMPLETE://回答列表加载完毕
                    // Clearing isLoading on every result, including failures, lets a later refresh
                    // or scroll try again.
                    mRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    RequestInfo requestInfo = (RequestInfo)msg.obj;
                    if(requestInfo.getReturnCode().equals("0001")){ //获取成功
                        List<AnswerInfo> answerInfos = (List<AnswerInfo>)requestInfo.getResult();
                        // Clearing only after a successful first-page result means a failed
                        // refresh leaves the current rows in place.
                        if(mPageNum == 1) mAnswerList.clear();
                        // An empty page takes the counter back by one, so the same page number is
                        // asked for again on the next scroll.
                        if(answerInfos.size() == 0) mPageNum--;
                        for (AnswerInfo answerInfo :answerInfos ){
                            mAnswerList.add(answerInfo);
                        }
                        mAnswerAdp.notifyDataSetChanged();
                        // With a total of 3 pages, loading page 3 sets isMore to false and shows
                        // the no-more footer if there are rows; a total of 0 also ends paging.
                        if(requestInfo.getTotalPage()==0||mPageNum == requestInfo.getTotalPage()){ //判断是否还有更多
                            isMore = false;
                            if(mAnswerList.size()>0){
                                mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_NO_MORE);
                            }
                        }else{
                            isMore = true;
                        }
                    }else{
                        // Rolls the page number back so that a retry asks for the same page.
                        mPageNum--;
                        CustomToast.showToast(ReplyAnswerActivity.this,requestInfo.getReturnMsg() + "");
                    }
                    // Runs after both success and failure, so the empty hint always matches the
                    // list's size.
                    if(mAnswerList.size()==0){ //无消息提示
                        mNoMsgLayout.setVisibility(View.VISIBLE);
                        mNoMsgTxt.setText("亲，暂时没有内容哦");
                    }else{
                        mNoMsgLayout.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_MSG_SUBMIT_ADOPTION: //提交采纳后回调
                    // The dialog is closed before the result is checked, so it is gone whether the
                    // adoption succeeded or failed.
                    if(mPublishDialog.isShowing()){
                        mPublishDialog.dismiss();
                    }
                    RequestInfo requestInfoAdopt = (RequestInfo)msg.obj;
                    if(requestInfoAdopt.getReturnCode().equals("0001")){
                        // The handler reads the question id from arg1 and the adopted reply id
                        // from arg2 of the result message.
                        int questionId = msg.arg1;      //采纳的项目ID
                        int answerId = msg.arg2;        //采纳的回复ID
                        for(int i=0;i<mAnswerList.size();i++){
                            // Every listed reply to the question is marked resolved, but only the
                            // reply with the matching id is marked adopted.
                            if(mAnswerList.get(i).getQuestId()==questionId){
                                mAnswerList.get(i).setResolved(true);
                                if(mAnswerList.get(i).getReplyId()==answerId){
                                    mAnswerList.get(i).setAdoption(true);
                                }
                            }
                        }
                        mAnswerAdp.notifyDataSetChanged();
                    }else{
                        CustomToast.showToast(ReplyAnswerActivity.this,requestInfoAdopt.getReturnMsg()+"");
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIgb:
                finish();
                break;
        }
    }
}
