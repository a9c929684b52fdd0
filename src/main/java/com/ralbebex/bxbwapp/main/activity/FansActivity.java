/*
 * Shows a paged list of a user's fans or followed users and lets the viewer follow or unfollow an
 * entry. onCreate reads the user id and list type from the intent, builds the views and adapter,
 * then starts loading the first page. Each list load and each follow request runs on a worker
 * thread that reports back to mHandler with a RequestInfo. The handler then updates mFansList, the
 * page counter and the empty-state view on the main thread. The isLoading flag stops a second list
 * request from starting while one is still pending.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.adapter.FansLtvAdp;
import com.ralbebex.bxbwapp.main.entity.FansInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.thread.GetFansListThread;
import com.ralbebex.bxbwapp.main.thread.SubmitFollowThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户粉丝和关注的人页面
 */

public class FansActivity extends Activity implements View.OnClickListener {
    //获取粉丝或关注的人列表
    private final int HANDLER_MSG_GET_FANS_LIST = 1;

    //提交关注或取消关注
    private final int HANDLER_MSG_SUBMIT_FOLLOW = 2;

    private LayoutInflater mInflater;

    private TextView mTitleTxt;
    private LinearLayout mNoMsgLayout;
    private TextView mNoMsgTxt;
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mFansLtv;
    private FansLtvAdp mFansAdp;

    private int mUserId; //用户id
    private int mType; //1：粉丝  2：关注的人
    private boolean isSelf; //是否是本人

    private List<FansInfo> mFansList = new ArrayList<FansInfo>();

    /**
     * Set when a list request starts and cleared only when its result reaches mHandler; while it
     * is set, pull-to-refresh and scroll-to-bottom loads are both ignored.
     */
    private boolean isLoading = false;
    /**
     * Last page requested, counting from 1. A refresh resets it to 0 before incrementing it. It is
     * decremented when a page brings no rows or fails, so the same page is asked for again next
     * time.
     */
    private int mPageNum = 0;

    private ProgressDialog mFollowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserId = getIntent().getIntExtra("user_id", 0);
        mType = getIntent().getIntExtra("type", FansInfo.TYPE_FANS);

        // Compares against the logged-in user's id. The result chooses the adapter mode and the
        // "您" or "他" wording of the empty text.
        if (mUserId == BxbwApplication.userInfo.getUserId()) {
            isSelf = true;
        } else {
            isSelf = false;
        }

        // Created once and reused for every follow request; it is shown before the request and
        // dismissed in mHandler.
        mFollowDialog = DialogUtil.createProgressDialog(this, "正在操作，请稍等...");

        initview();
        initLtv();
        startGetFansListThread(true);
    }

    void initview() {
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_fans);

        ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
        backIgb.setOnClickListener(this);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startGetFansListThread(true);
            }
        });

        mFansLtv = (ListView) findViewById(R.id.fansLtv);

        mTitleTxt = (TextView) findViewById(R.id.titleTxt);
        // Any other type value leaves the title as the layout defines it.
        switch (mType) {
            case FansInfo.TYPE_FANS:
                mTitleTxt.setText("粉丝");
                break;
            case FansInfo.TYPE_FOLLOW:
                mTitleTxt.setText("关注");
                break;
        }

        mInflater = LayoutInflater.from(this);
        mNoMsgLayout = (LinearLayout) findViewById(R.id.noMsgLayout);
        mNoMsgTxt = (TextView) mNoMsgLayout.findViewById(R.id.noMsgTxt);

    }

    void initLtv() {
        // The adapter is given this same list instance, so mHandler's edits to mFansList followed
        // by notifyDataSetChanged redraw the rows.
        mFansAdp = new FansLtvAdp(this, mFansList, isSelf);
        mFansLtv.setAdapter(mFansAdp);
        mFansLtv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { //滚到最底部
                    // Loads the next page only when scrolling stops with the last row on screen.
                    // For example, with 20 rows the last visible position must be 19.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        startGetFansListThread(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        mFansAdp.setFansAdpClickListener(new FansLtvAdp.FansAdpClickListener() {
            @Override
            public void followClick(FansInfo fansInfo, int position) {
                // Clicks while logged out are ignored without any message.
                if (BxbwApplication.userInfo.isLogin()) {
                    // An entry that is already followed is sent as a delete, that is an unfollow.
                    // The handler reads the position back from msg.arg1 to flip that row.
                    boolean isDelete = false;
                    if (mFansList.get(position).isFollow()) {
                        isDelete = true;
                    }

                    mFollowDialog.show();
                    new SubmitFollowThread(FansActivity.this, mHandler, HANDLER_MSG_SUBMIT_FOLLOW,
                            mFansList.get(position).getUserId(), position, isDelete).start();
                }

            }
        });
    }

    private void startGetFansListThread(boolean isRefresh) {
        if (!isLoading) {
            isLoading = true;
            mRefreshLayout.setRefreshing(true);
            // Backup timer that hides the spinner after 10 s if no result has arrived; it does not
            // clear isLoading.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }, 10000);

            // For example, on a refresh with mPageNum at 3, it goes to 0 and then 1, so page 1 is
            // fetched.
            if (isRefresh) {
                mPageNum = 0;
            }
            mPageNum++;

            new GetFansListThread(this, mHandler, HANDLER_MSG_GET_FANS_LIST,
                    mUserId, mPageNum, mType).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIgb:
                finish();
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_GET_FANS_LIST: {
                    mRefreshLayout.setRefreshing(false);
                    isLoading = false;

                    RequestInfo requestInfo = (RequestInfo) msg.obj;
                    // "0001" is the success code checked by every handler here.
                    if (requestInfo.getReturnCode().equals("0001")) {
                        List<FansInfo> fansInfos = (List<FansInfo>) requestInfo.getResult();
                        // Page 1 means a refresh, so the old rows are dropped before the new ones
                        // are added. An empty first page therefore clears the list and leaves
                        // mPageNum at 0.
                        if (mPageNum == 1) {
                            mFansList.clear();
                        }
                        if (fansInfos.size() == 0) { //如果没有获取到数据就让页码-1
                            mPageNum--;
                        }
                        for (FansInfo fansInfo : fansInfos) {
                            mFansList.add(fansInfo);
                        }
                        mFansAdp.notifyDataSetChanged();
                    } else {
                        // A failed request rolls the counter back. For example, if page 3 fails,
                        // mPageNum returns to 2 and the next scroll asks for page 3 again.
                        mPageNum--;

                        CustomToast.showToast(FansActivity.this, "" + requestInfo.getReturnMsg());
                    }

                    // Runs after both success and failure, so the empty-state view always matches
                    // the current list size.
                    if (mFansList.size() == 0) {
                        mNoMsgLayout.setVisibility(View.VISIBLE);
                        switch (mType) {
                            case FansInfo.TYPE_FANS: //粉丝
                                if (isSelf) {
                                    mNoMsgTxt.setText("您还没有粉丝噢！");
                                } else {
                                    mNoMsgTxt.setText("他还没有粉丝噢！");
                                }
                                break;
                            default: //关注的人
                                if (isSelf) {
                                    mNoMsgTxt.setText("您还没有关注的人噢！");
                                } else {
                                    mNoMsgTxt.setText("他还没有关注的人噢！");
                                }
                                break;
                        }
                    } else {
                        mNoMsgLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case HANDLER_MSG_SUBMIT_FOLLOW: {
                    if (mFollowDialog.isShowing()) {
                        mFollowDialog.dismiss();
                    }

                    RequestInfo requestInfo = (RequestInfo) msg.obj;
                    if (requestInfo.getReturnCode().equals("0001")) {
                        int position = msg.arg1;
                        // On success, the row's follow flag is toggled locally instead of
                        // reloading the list.
                        if (mFansList.get(position).isFollow()) {
                            mFansList.get(position).setFollow(false);
                        } else {
                            mFansList.get(position).setFollow(true);
                        }
                        mFansAdp.notifyDataSetChanged();
                    } else {
                        CustomToast.showToast(FansActivity.this, "操作失败!");
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued results and callbacks posted to mHandler, so late replies do not update
        // views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
