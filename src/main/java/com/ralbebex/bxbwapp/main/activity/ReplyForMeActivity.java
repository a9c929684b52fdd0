/*
 * Shows a paged, pull-to-refresh list of ReplyForMeInfo entries fetched by
 * GetReplyForMeListThread. Loading starts in onCreate, on a swipe refresh and when scrolling stops
 * at the last row. Each of these paths goes through startGetReplyForMeListThread, which checks
 * isLoading and sets mPageNum. The worker thread reports back to mHandler with
 * HANDLER_MSG_LOAD_COMPLETE, and the handler merges the result into mReplyList, the same list the
 * adapter shows, then shows or hides the empty-state layout. Tapping a row opens
 * QuestDetailActivity for that question.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.ReplyForMeLtvAdp;
import com.ralbebex.bxbwapp.main.entity.ReplyForMeInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.thread.GetReplyForMeListThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名： 有人抢我的回答界面
 * 列表功能：点击回答，进入问题详情界面
 */
public class ReplyForMeActivity extends Activity implements View.OnClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    private TextView mTitleTxt;
    private ListView mReplyLtv;
    private LayoutInflater mInflater;
    private ReplyForMeLtvAdp mReplyAdp;
    private LinearLayout mNoMsgLayout;
    private TextView mNoMsgTxt;

    /**
     * The what code given to the worker thread and sent back by it; mHandler acts only on this
     * value.
     */
    private final int HANDLER_MSG_LOAD_COMPLETE = 1;

    private List<ReplyForMeInfo> mReplyList = new ArrayList<>();
    private boolean isLoading = false;
    /**
     * Page last requested, 0 meaning none yet. A refresh resets it so the next request asks for
     * page 1, and mHandler steps it back when a page fails or comes back empty.
     */
    private int mPageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initLtv();
        startGetReplyForMeListThread(true);
    }

    private void initView(){
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_reply_for_me);
        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(this);
        mTitleTxt = (TextView) findViewById(R.id.titleTxt);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新请求首页对应加载项数据
                startGetReplyForMeListThread(true);
            }
        });
        mReplyLtv = (ListView) findViewById(R.id.replyLtv);
        mInflater = LayoutInflater.from(this);
        mNoMsgLayout = (LinearLayout) findViewById(R.id.noMsgLayout);
        mNoMsgTxt = (TextView) mNoMsgLayout.findViewById(R.id.noMsgTxt);
    }
    /**
     * 列表界面
     */
    private void initLtv(){
        // The adapter gets the same mReplyList instance, so changes made in mHandler appear after
        // notifyDataSetChanged.
        mReplyAdp = new ReplyForMeLtvAdp(this, mReplyList);
        mReplyAdp.setReplyForMeClickListener(new ReplyForMeLtvAdp.ReplyForMeClickListener() {
            @Override
            public void iconClick(int userId) {
            }
        });
        mReplyLtv.setAdapter(mReplyAdp);
        mReplyLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入问题详情界面
                Intent intent = new Intent();
                // The question id goes as "data", together with type 2 and the question author id,
                // as the extras handed to QuestDetailActivity.
                intent.putExtra("data", mReplyList.get(position).getQuestId());
                intent.putExtra("type", 2);
                intent.putExtra("questAuthorId", mReplyList.get(position).getQuestAuthorId());
                intent.setClass(ReplyForMeActivity.this, QuestDetailActivity.class);
                startActivity(intent);
            }
        });
        mReplyLtv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The next page is requested only when scrolling stops with the last row
                    // visible, for example count 20 and last visible position 19. isLoading drops
                    // repeats while a request is in flight.
                    if(view.getLastVisiblePosition() == view.getCount() - 1){
                        //翻页请求列表数据
                        startGetReplyForMeListThread(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 启动获取抢我回答的问题列表的数据
     * @param isRefresh 是否刷新
     */
    private void startGetReplyForMeListThread(boolean isRefresh){
        // Ignores the call while a request is outstanding; mHandler clears the flag when the
        // result arrives.
        if(isLoading){
            return;
        }
        isLoading = true;
        mRefreshLayout.setRefreshing(true);
        // Hides the spinner after 10 seconds even if no result has arrived yet; isLoading is left
        // unchanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }, 10000);
        if(isRefresh){
            mPageNum = 0;
        }
        // With isRefresh the page goes from 0 to 1; otherwise it advances, for example from 2 to
        // 3.
        mPageNum++;
        new GetReplyForMeListThread(this, mHandler, HANDLER_MSG_LOAD_COMPLETE, mPageNum).start();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.backIgb:
                finish();
                break;
        }
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HANDLER_MSG_LOAD_COMPLETE:
                    mRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    RequestInfo requestInfo = (RequestInfo) msg.obj;
                    // "0001" is treated as success; any other code counts as a failure and shows
                    // returnMsg.
                    if(requestInfo.getReturnCode().equals("0001")){
                        List<ReplyForMeInfo> replyForMeInfos = (List<ReplyForMeInfo>) requestInfo.getResult();
                        // Page 1 means a refresh, so the old rows are replaced rather than
                        // appended to.
                        if(mPageNum == 1){
                            mReplyList.clear();
                        }
                        // An empty page undoes the increment, so the next scroll asks for the same
                        // page again; for example, an empty page 3 leaves mPageNum at 2.
                        if(replyForMeInfos.size() == 0){
                            mPageNum--;
                        }
                        for(ReplyForMeInfo replyForMeInfo:replyForMeInfos){
                            mReplyList.add(replyForMeInfo);
                        }
                        mReplyAdp.notifyDataSetChanged();
                    } else {
                        // A failed request also undoes the increment; appending "" turns a null
                        // message into text.
                        mPageNum--;
                        CustomToast.showToast(ReplyForMeActivity.this, requestInfo.getReturnMsg() + "");
                    }
                    // Checked after both outcomes, so a failed first load still shows the
                    // empty-state text.
                    if(mReplyList.size() == 0){
                        mNoMsgLayout.setVisibility(View.VISIBLE);
                        mNoMsgTxt.setText("亲，暂时没有内容哦");
                    }else{
                        mNoMsgLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
