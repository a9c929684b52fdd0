/*
 * Shows a paged, pull-to-refresh list of one user's questions, answers or shares, chosen by the
 * "type" extra, with an optional filter by resolved state. A refresh or filter change resets the
 * page counter and starts GetUserQuestListThread; scrolling to the footer asks for the next page
 * while more remain. The worker reports back through mHandler, which merges the page into
 * mQuestList, updates the footer and empty-state views and decides whether another page exists.
 * The flags isLoading, isRefreshWaiting and isMore, together with mPageNum, keep at most one
 * request in flight and replay a refresh that arrived during one.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.adapter.MyQuestLtvAdp;
import com.ralbebex.bxbwapp.main.adapter.QuestOperateClickListener;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.thread.GetUserQuestListThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.view.holder.NoMoreLayoutOperate;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.browse.ImagePagerActivity;

/**
 * 我的提问 我的回答 我的分享
 */
public class MyQuestActivity extends Activity implements View.OnClickListener {
    /**
     * Title text, set by setTitle from the list type and from whether the viewed user is the
     * signed-in user.
     */
    private TextView mTitleTxt;

    /**
     * Filter bar with the three status buttons; setTitle hides it for the share type, so that list
     * stays on the all-status filter.
     */
    private LinearLayout mOperateLayout;
    private Button mAllBtn;
    private Button mUnresolvedBtn;
    private Button mResolvedBtn;

    private SwipeRefreshLayout mRefreshLayout;
    private ListView mQuestLtv;
    private MyQuestLtvAdp mQuestAdp;

    /**
     * Id of the user whose list is shown; 0 if the starting intent has no "user_id" extra.
     */
    private int mUserId;
    /**
     * One of the three QuestInfo list-type constants; any other value ends the activity in
     * onCreate.
     */
    private int mQuestType;
    private final int HANDLER_MSG_LOAD_COMPLETE = 1;
    private List<QuestInfo> mQuestList = new ArrayList<>();
    private boolean isSelf=true;
    /**
     * Sent with every request, so a filter change only takes effect through the refresh that
     * follows it.
     */
    private int mQuestStatus = QuestInfo.QUEST_STATUS_ALL;//问题状态 0，全部 1 ，未解决  2 ，已解决
    private boolean isLoading = false;
    private boolean isRefreshWaiting = false;//请求中又要求刷新
    /**
     * Last page number asked for. A refresh resets it to 0 and then increments it, so the first
     * page is 1, and page 1 is the one whose result clears the list.
     */
    private int mPageNum = 0;
    /**
     * True while the server reports pages beyond mPageNum; scroll-loading is ignored unless it is
     * set.
     */
    private boolean isMore = false;
    /**
     * Manages the list footer that shows loading, no-more or hidden states.
     */
    private NoMoreLayoutOperate mNoMoreOperate;
    private LinearLayout mNoMsgLayout;
    private TextView mNoMsgTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Compared with the signed-in user's id to pick the "my" or "his" title wording.
        mUserId=getIntent().getIntExtra("user_id",0);
        mQuestType=getIntent().getIntExtra("type",0);
        if(mUserId==BxbwApplication.userInfo.getUserId()){
            isSelf=true;
        }else{
            isSelf=false;
        }
        if (mQuestType!=QuestInfo.QUEST_TYPE_MY_ANSWER&&mQuestType!=QuestInfo.QUEST_TYPE_MY_QUEST&&mQuestType!=QuestInfo.QUEST_TYPE_MY_SHARE){
            finish();
        }
        // Created before initView, which attaches its footer view to the list.
        mNoMoreOperate = new NoMoreLayoutOperate(this);
        initView();
        // Needs initView first, since it uses mQuestLtv and installs the adapter after the footer
        // has been added.
        initLtv();
        // First load: a refresh, so it starts at page 1.
        startGetQuestListThread(true);
    }

    private void initView() {
        // Android only accepts window features before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_my_quest);
        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(this);
        mTitleTxt = (TextView) findViewById(R.id.titleTxt);
        mOperateLayout = (LinearLayout) findViewById(R.id.operateLayout);
        mAllBtn = (Button) findViewById(R.id.allBtn);
        mUnresolvedBtn = (Button) findViewById(R.id.unresolvedBtn);
        mResolvedBtn = (Button) findViewById(R.id.resolvedBtn);
        mAllBtn.setOnClickListener(this);
        mUnresolvedBtn.setOnClickListener(this);
        mResolvedBtn.setOnClickListener(this);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startGetQuestListThread(true);
            }
        });
        mQuestLtv = (ListView) findViewById(R.id.questLtv);
        setTitle();
        mNoMsgLayout = (LinearLayout) findViewById(R.id.noMsgLayout);
        mNoMsgTxt = (TextView) mNoMsgLayout.findViewById(R.id.noMsgTxt);
        // Added before initLtv sets the adapter; older ListView versions reject footers added
        // after setAdapter.
        mQuestLtv.addFooterView(mNoMoreOperate.getNoMoreLayout());
        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
        // Marks the all-status button as selected so the UI matches the default mQuestStatus.
        setQuestStatus(QuestInfo.QUEST_STATUS_ALL);
    }

    /**
     * Picks the title by list type and by isSelf, and labels the filter buttons for answers
     * (adopted or not) or questions (resolved or not). An unknown type leaves the views unchanged.
     */
    private void setTitle() {
        switch (mQuestType) {
            case QuestInfo.QUEST_TYPE_MY_ANSWER:
                if (isSelf){
                    mTitleTxt.setText("我的回答");
                }else{
                    mTitleTxt.setText("他的回答");
                }

                mOperateLayout.setVisibility(View.VISIBLE);
                mAllBtn.setText("全部");
                mUnresolvedBtn.setText("未采纳");
                mResolvedBtn.setText("已采纳");
                break;
            case QuestInfo.QUEST_TYPE_MY_QUEST:
                if (isSelf){
                    mTitleTxt.setText("我的提问");
                }else{
                    mTitleTxt.setText("他的提问");
                }

                mOperateLayout.setVisibility(View.VISIBLE);
                mAllBtn.setText("全部");
                mUnresolvedBtn.setText("待解决");
                mResolvedBtn.setText("已解决");
                break;
            case QuestInfo.QUEST_TYPE_MY_SHARE:
                if (isSelf){
                    mTitleTxt.setText("我的分享");
                }else{
                    mTitleTxt.setText("他的分享");
                }
                mOperateLayout.setVisibility(View.GONE);
                break;
        }

    }

    private void initLtv() {
        // The adapter reads mQuestList directly, so changes to that list are shown only after
        // notifyDataSetChanged.
        mQuestAdp = new MyQuestLtvAdp(this, mQuestList, mQuestType, false);
        mQuestAdp.setQuestOperateClickListener(new QuestOperateClickListener() {
            @Override
            public void viewAllClick(int item) {
                // Toggles the expanded flag of one item and redraws the list so the adapter shows
                // the full or shortened text.
                if (mQuestList.get(item).isComplete()) {
                    mQuestList.get(item).setComplete(false);
                } else {
                    mQuestList.get(item).setComplete(true);
                }
                mQuestAdp.notifyDataSetChanged();
            }

            @Override
            public void iconClick(int id) {
                UserInfo.entryUserCenter(id,MyQuestActivity.this);
            }

            @Override
            public void picClick(List<String> pic, int item) {
                // Turns each stored image name into a full address by adding a fixed prefix, then
                // opens the pager at the tapped image's index.
                String[] images = new String[pic.size()];
                for (int i = 0; i < images.length; i++) {
                    images[i] = "http://203.0.113.10/images/" + pic.get(i);
                }
                Intent intent = new Intent();
                intent.setClass(MyQuestActivity.this, ImagePagerActivity.class);
                intent.putExtra("index", item);
                intent.putExtra("urls", images);
                startActivity(intent);
            }

            @Override
            public void collectClick(QuestInfo quest, int item) {
                // Only the local flag is set here; an item that is already collected just shows a
                // toast.
                if (quest.isCollect()) {
                    //已经收藏
                    CustomToast.showToast(MyQuestActivity.this, "您已经收藏过了！");
                } else {
                    //未收藏，收藏
                    mQuestList.get(item).setCollect(true);
                }
            }

            @Override
            public void shareClick(QuestInfo quest) {

            }

            @Override
            public void replyClick(QuestInfo quest) {

            }

            @Override
            public void deleteClick(QuestInfo quest, int item) {

            }

            @Override
            public void adoptionClick(ReplyInfo reply, int item) {

            }

            @Override
            public void praiseClick(ReplyInfo reply, int item) {

            }

            @Override
            public void replyClick(ReplyInfo reply, int item) {

            }
        });
        mQuestLtv.setAdapter(mQuestAdp);
        mQuestLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer row has position equal to mQuestList.size(), so this check keeps a
                // footer tap from opening a detail page.
                if (position < mQuestList.size()) {
                    Intent intent = new Intent();
                    intent.putExtra("data", mQuestList.get(position).getId());
                    intent.putExtra("type", mQuestType);
                    intent.putExtra("questAuthorId", mQuestList.get(position).getAuthorId());
                    intent.setClass(MyQuestActivity.this, QuestDetailActivity.class);
                    startActivity(intent);
                }

            }
        });
        mQuestLtv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so the last visible position equals count - 1 once
                // the footer is on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    //到底部啦
                    if (mPageNum > 0) {
                        // The loading footer is shown only after the first page and only when more
                        // pages exist; startGetQuestListThread(false) does nothing when isMore is
                        // false.
                        if (isMore) {
                            mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_LOADING);
                        }
                    }

                    startGetQuestListThread(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Created on the main thread, so results from the worker thread are handled on the UI thread
     * and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_LOAD_COMPLETE:
                    // Clears the spinner and the in-flight flag before anything else, so that a
                    // discarded or failed result still allows the next request.
                    mRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    // 加载中又要刷新（如切换筛选）时，丢弃这次结果，按当前条件重新加载
                    if (isRefreshWaiting) {
                        isRefreshWaiting = false;
                        startGetQuestListThread(true);
                        break;
                    }
                    // The worker sends a RequestInfo as msg.obj; its return code is compared with
                    // a fixed string to pick the success path.
                    RequestInfo ri = (RequestInfo) msg.obj;
                    if (ri.getReturnCode().equals("0001")) {
                        //请求成功
                        List<QuestInfo> quests = (List<QuestInfo>) ri.getResult();
                        if (mPageNum == 1) {
                            mQuestList.clear();
                        }
                        // An empty page undoes the increment, so the next scroll asks for the same
                        // page again; for example mPageNum 3 becomes 2 and the next load requests
                        // 3.
                        if (quests.size() == 0) {
                            mPageNum--;
                        }
                        for (QuestInfo qi : quests) {
                            mQuestList.add(qi);
                        }
                        mQuestAdp.notifyDataSetChanged();

                        // Example: totalPage 5 and mPageNum 3 sets isMore; at mPageNum 5, or when
                        // totalPage is 0, isMore is cleared and the footer shows no-more if the
                        // list has items.
                        if (ri.getTotalPage() != 0 && mPageNum != ri.getTotalPage()) {
                            isMore = true;
                        } else {
                            isMore = false;
                            if (mQuestList.size() > 0) {
                                mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_NO_MORE);
                            } else {
                                mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
                            }
                        }
                    } else {
                        // On a failed request the page counter is rolled back, so a retry asks for
                        // the same page.
                        mPageNum--;
                        CustomToast.showToast(MyQuestActivity.this, ri.getReturnMsg() + "");
                    }

                    // Whatever the result, an empty list shows the no-content panel, with text
                    // chosen by list type and current status filter.
                    if(mQuestList.size()==0){
                        mNoMsgLayout.setVisibility(View.VISIBLE);
                        switch (mQuestType){
                            case QuestInfo.QUEST_TYPE_MY_QUEST:
                                if(mQuestStatus==QuestInfo.QUEST_STATUS_ALL){//全部
                                    mNoMsgTxt.setText("亲，暂时没有提问内容哦！");
                                }else if(mQuestStatus==QuestInfo.QUEST_STATUS_UNRESOLVED){//待解决
                                    mNoMsgTxt.setText("亲，你还没有发布提问哦！");
                                }else if(mQuestStatus==QuestInfo.QUEST_STATUS_RESOLVED){//已解决
                                    mNoMsgTxt.setText("亲，暂时没有已解决的内容哦！");
                                }else{
                                    mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                }
                                break;
                            case QuestInfo.QUEST_TYPE_MY_ANSWER:
                                if(mQuestStatus==QuestInfo.QUEST_STATUS_ALL){//全部
                                    mNoMsgTxt.setText("亲，暂时没有回答的内容哦！");
                                }else if(mQuestStatus==QuestInfo.QUEST_STATUS_UNRESOLVED){//未采纳
                                    mNoMsgTxt.setText("亲，暂时没有采纳内容哦！");
                                }else if(mQuestStatus==QuestInfo.QUEST_STATUS_RESOLVED){//已采纳
                                    mNoMsgTxt.setText("亲，你还没有采纳任何答案哦！");
                                }else{
                                    mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                }
                                break;
                            case QuestInfo.QUEST_TYPE_MY_SHARE:
                                mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                break;
                            default:
                                mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                break;
                        }
                    }else{
                        mNoMsgLayout.setVisibility(View.GONE);
                        // Re-applies the title and filter-bar state for the current type once the
                        // list has content.
                        setTitle();
                    }

                    break;
            }
        }
    };

    /**
     * With isRefresh true the list restarts at page 1; with false it loads the next page, and only
     * when isMore is set.
     */
    private void startGetQuestListThread(boolean isRefresh) {
        // isLoading blocks overlapping requests. Only a HANDLER_MSG_LOAD_COMPLETE message clears
        // it, not the 10-second timer below. A refresh blocked so runs when that message comes.
        if ((isRefresh || isMore) && !isLoading) {
            isLoading = true;
            mRefreshLayout.setRefreshing(true);
            //如果10秒后还在刷新，就自动停止刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }, 10000);
            if (isRefresh) {
                mPageNum = 0;
            }
            mPageNum++;

            // The thread receives mHandler and the message code, and reports back with a
            // HANDLER_MSG_LOAD_COMPLETE message that mHandler handles.
            new GetUserQuestListThread(this, mHandler, HANDLER_MSG_LOAD_COMPLETE, mPageNum, mQuestStatus, mQuestType,mUserId).start();
        } else if (isRefresh) {
            // A refresh asked for during a load, such as a filter tap, is stored and replayed by
            // mHandler, which drops the stale result.
            isRefreshWaiting = true;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIgb:
                finish();
                break;
            case R.id.allBtn:
                // Each filter button first stores the new status and then refreshes; if a load is
                // running, the refresh is queued and then made with this status.
                setQuestStatus(QuestInfo.QUEST_STATUS_ALL);
                startGetQuestListThread(true);
                break;
            case R.id.unresolvedBtn:
                setQuestStatus(QuestInfo.QUEST_STATUS_UNRESOLVED);
                startGetQuestListThread(true);
                break;
            case R.id.resolvedBtn:
                setQuestStatus(QuestInfo.QUEST_STATUS_RESOLVED);
                startGetQuestListThread(true);
                break;
        }
    }

    /**
     * Stores the status and selects exactly one filter button for styling; a status outside the
     * three constants leaves both unchanged.
     */
    private void setQuestStatus(int status) {
        switch (status) {
            case QuestInfo.QUEST_STATUS_ALL:
                mQuestStatus = QuestInfo.QUEST_STATUS_ALL;
                mAllBtn.setSelected(true);
                mUnresolvedBtn.setSelected(false);
                mResolvedBtn.setSelected(false);
                break;
            case QuestInfo.QUEST_STATUS_UNRESOLVED:
                mQuestStatus = QuestInfo.QUEST_STATUS_UNRESOLVED;
                mAllBtn.setSelected(false);
                mUnresolvedBtn.setSelected(true);
                mResolvedBtn.setSelected(false);
                break;
            case QuestInfo.QUEST_STATUS_RESOLVED:
                mQuestStatus = QuestInfo.QUEST_STATUS_RESOLVED;
                mAllBtn.setSelected(false);
                mUnresolvedBtn.setSelected(false);
                mResolvedBtn.setSelected(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the footer hidden while there is no item for it to follow.
        if(mQuestList.size()==0)
            mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued result messages so that a load finishing after the activity is destroyed no
        // longer updates its views.
        mHandler.removeCallbacksAndMessages(null);
    }
}
