/*
 * Shows a paged, pull-to-refresh list of share-type questions. The list is first filled from the
 * local QuestListDb cache and then from the server through GetQuestListThread.
 * startGetQuestListThread is the one entry point for loading: it sets isLoading, moves mPageNum
 * and starts the thread, whose result comes back as HANDLER_MSG_LOAD_COMPLETE on mHandler. The
 * handler merges the page, updates isMore, the footer state and the empty view. Local broadcasts
 * carrying a search key or a chosen subject are received only between onResume and onPause; they
 * reach mHandler as messages that set mSearchKey or mSubjectId and trigger a refresh.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.QuestOperateClickListener;
import com.ralbebex.bxbwapp.main.adapter.QuestResolvedLtvAdp;
import com.ralbebex.bxbwapp.main.db.QuestListDb;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.thread.GetQuestListThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.view.holder.NoMoreLayoutOperate;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.browse.ImagePagerActivity;

public class QuestShareFragment extends Fragment {

    private ListView mQuestLtv;
    private LinearLayout mNoMsgLayout;
    private TextView mNoMsgTxt;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * HANDLER_MSG_LOAD_COMPLETE is handed to GetQuestListThread as the code its result arrives
     * with; the other two codes are sent only by mReceiver.
     */
    private final int HANDLER_MSG_LOAD_COMPLETE = 1;
    private final int HANDLER_MSG_SEARCH_QUEST = 2;// 传递检索参数
    private final int HANDLER_MSG_CHOOSE_SUBJECT = 3;// 传递科目

    /**
     * The adapter is given this same list object in initLtv, so it is always cleared and refilled
     * in place; replacing the reference would leave the adapter drawing a stale list.
     */
    private List<QuestInfo> mQuestList;// 问题类表数据

    private int mQuestType;// 问题类表类型
    private String mSubjectId = "";// 所属学科ID，默认为空
    private String mSearchKey = "";// 查询条件,默认为空
    /**
     * Holds the last page requested: it is incremented before a request and decremented after an
     * empty page or a failure, so the next load-more asks for the same page again.
     */
    private int mPageNum = 0;// 查询第X页
    private boolean isLoading = false;// ListView自动滚动到底部，加载下页数据时，标记位
    /**
     * Records a refresh asked for while a load was running; isSearchWaiting keeps whether that
     * refresh must preserve mSearchKey.
     */
    private boolean isRefreshWaiting = false;// 请求中又要求刷新（检索、选科目）
    private boolean isSearchWaiting = false;
    private boolean isFrist = true;// 第一次加载时，读取本地缓存数据，之后直接把Activity加数据刷新
    /**
     * Starts false, so load-more requests are ignored until a server response reports further
     * pages.
     */
    private boolean isMore = false;// ListView加载更多标记

    private LocalBroadcastManager mBroadcastManager;
    private IntentFilter mFilter = new IntentFilter();

    private QuestResolvedLtvAdp mQuestAdp;
    private NoMoreLayoutOperate mNoMoreOperate;

    /**
     * The list is created here rather than in onCreateView, so it and its rows survive the view
     * being rebuilt.
     */
    public QuestShareFragment() {
        mQuestList = new ArrayList<QuestInfo>();
        mQuestType = QuestInfo.QUEST_TYPE_SHARE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // These actions must match the strings compared in mReceiver; registration waits until
        // onResume.
        mFilter.addAction("com.ralbebex.bxbwapp.main.broadcast.choose.subject.from.QUEST");
        mFilter.addAction("com.ralbebex.bxbwapp.main.broadcast.msg.search.quest.from.quest");
        mNoMoreOperate = new NoMoreLayoutOperate(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_quest_resolved, container, false);
        initView(view);
        initLtv();
        // Only on the first view creation: cached rows are shown at once, then a refresh starts,
        // and page 1 of its result clears them because mPageNum is 1.
        if (isFrist) {
            QuestListDb questListDb = new QuestListDb(getActivity());
            List<QuestInfo> questInfos = questListDb.getQuestInfosByType(mQuestType);
            mQuestList.clear();
            for (QuestInfo questInfo : questInfos) {
                mQuestList.add(questInfo);
            }
            mQuestAdp.notifyDataSetChanged();
            isFrist = false;
            startGetQuestListThread(true, false);
        }
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startGetQuestListThread(true, false);
            }
        });
        mQuestLtv = (ListView) view.findViewById(R.id.questLtv);
        mNoMsgLayout = (LinearLayout) view.findViewById(R.id.noMsgLayout);
        mNoMsgTxt = (TextView) mNoMsgLayout.findViewById(R.id.noMsgTxt);
        // The footer counts as a list row, so the ListView holds mQuestList.size() + 1 items;
        // onItemClick and the scroll check below both rely on that.
        mQuestLtv.addFooterView(mNoMoreOperate.getNoMoreLayout());
        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
    }

    private void initLtv() {
        // The adapter renders mQuestList directly, so every change to the list must be followed by
        // notifyDataSetChanged.
        mQuestAdp = new QuestResolvedLtvAdp(getActivity(), mQuestList, mQuestType, false, false);
        mQuestAdp.setQuestOperateClickListener(new QuestOperateClickListener() {
            @Override
            public void viewAllClick(int position) {
                // Flips the complete flag on the tapped row and redraws so the adapter can render
                // the other state.
                if (mQuestList.get(position).isComplete()) {
                    mQuestList.get(position).setComplete(false);
                } else {
                    mQuestList.get(position).setComplete(true);
                }
                mQuestAdp.notifyDataSetChanged();
            }

            @Override
            public void iconClick(int userId) {
                UserInfo.entryUserCenter(userId, getActivity());
            }

            @Override
            public void picClick(List<String> pics, int item) {
                // Turns each stored image name into an absolute URL by prefixing the server base;
                // item is passed as the index the pager opens on.
                String[] images = new String[pics.size()];
                for (int i = 0; i < images.length; i++) {
                    images[i] = "http://203.0.113.10/images/" + pics.get(i);
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImagePagerActivity.class);
                intent.putExtra("index", item);
                intent.putExtra("urls", images);
                startActivity(intent);
            }

            @Override
            public void shareClick(QuestInfo questInfo) {

            }

            @Override
            public void collectClick(QuestInfo questInfo, int position) {//点击收藏问题事件，如问题已经被收藏过了，则弹出已经收藏的提示，否则，标记为已收藏
                if (questInfo.isCollect()) {
                    CustomToast.showToast(getActivity(), "您已经收藏过了！");
                } else {

                    mQuestList.get(position).setCollect(true);
                }
            }

            @Override
            public void deleteClick(QuestInfo questInfo, int position) {

            }

            @Override
            public void replyClick(QuestInfo questInfo) {

            }

            @Override
            public void replyClick(ReplyInfo replyInfo, int position) {

            }

            @Override
            public void adoptionClick(ReplyInfo replyInfo, int position) {

            }

            @Override
            public void praiseClick(ReplyInfo replyInfo, int position) {

            }
        });
        mQuestLtv.setAdapter(mQuestAdp);

        mQuestLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has position mQuestList.size(), so tapping it opens nothing.
                if (position < mQuestList.size()) {//点击在已正常返回消息范围内，显示问题详情，否则不做任何事件
                    Intent intent = new Intent();
                    // The detail screen gets the question id, the list type and the author id.
                    intent.putExtra("data", mQuestList.get(position).getId());
                    intent.putExtra("type", mQuestType);
                    intent.putExtra("questAuthorId", mQuestList.get(position).getAuthorId());
                    intent.setClass(getActivity(), QuestDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        mQuestLtv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当drop down list 滑到最底部并且停止滑动时，加载下一页数据
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // With 10 rows plus the footer, getCount() is 11, so reaching position 10
                    // while idle triggers this; the footer shows loading only if a page has loaded
                    // and more remain, and the request itself is ignored when isMore is false.
                    if (mPageNum > 0 && isMore) {
                        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_LOADING);
                    }
                    startGetQuestListThread(false, false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mBroadcastManager.registerReceiver(mReceiver, mFilter);
        // Retries a refresh whenever the list is empty once the first load has started; if a load
        // is still running, this only queues a refresh through isRefreshWaiting.
        if (mQuestList.size() == 0) {
            mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
            if (!isFrist) {
                startGetQuestListThread(true, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so broadcasts sent while paused are never handled.
        mBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * 获取问题列表线程
     *
     * @param isRefresh 是否刷新，true：是，false：否——加载更多
     * @param isSearch  是否检索；true：是，false：否
     */
    private void startGetQuestListThread(boolean isRefresh, boolean isSearch) {
        // Runs only for a refresh or while more pages remain, and isLoading blocks a second
        // request until the handler reports back, so scroll events never stack requests. A
        // refresh blocked so runs when that report comes.
        if (isRefresh || isMore) {
            if (!isLoading) {
                isLoading = true;
                mRefreshLayout.setRefreshing(true);
                // After 10 seconds this only stops the spinner animation; isLoading stays set
                // until the handler receives the result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mRefreshLayout.isRefreshing()){
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 10000);
                // A plain pull-to-refresh clears the search key so the unfiltered list returns,
                // while a search refresh keeps the key already stored; mSubjectId is kept in both
                // cases.
                if (isRefresh && !isSearch) {
                    mSearchKey = "";
                }
                if (isRefresh) {
                    mPageNum = 0;
                }
                // A refresh resets to 0 and then asks for page 1; a load-more after page 2 asks
                // for page 3.
                mPageNum++;
                new GetQuestListThread(getActivity(), mHandler, HANDLER_MSG_LOAD_COMPLETE,
                        mSubjectId, getQuestStatusCode(mQuestType), mSearchKey, mPageNum, mQuestType, 0).start();
            } else if (isRefresh) {
                isRefreshWaiting = true;
                isSearchWaiting = isSearch;
            }
        }
    }

    /**
     * Maps list types 0, 1 and 2 to the status codes sent to the server; any other type falls back
     * to the code used for type 0.
     */
    private String getQuestStatusCode(int questType) {
        String QuestStatusCode;
        switch (questType) {
            case 0:
                QuestStatusCode = "QS1";
                break;
            case 1:
                QuestStatusCode = "QS3";
                break;
            case 2:
                QuestStatusCode = "QS2";
                break;
            default:
                QuestStatusCode = "QS1";
                break;
        }
        return QuestStatusCode;
    }

    /**
     * Created with the thread that constructs the fragment; loading state and views are read and
     * written inside handleMessage.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_LOAD_COMPLETE:
                    mRefreshLayout.setRefreshing(false);
                    isLoading = false;//加载完毕后标记位设置为false，方便分页加载数据
                    // 加载中又要刷新时，丢弃这次结果，按新的条件重新加载
                    if (isRefreshWaiting) {
                        isRefreshWaiting = false;
                        // msg.obj is never read on this path; the queued refresh reuses the search
                        // flag recorded when it was queued.
                        startGetQuestListThread(true, isSearchWaiting);
                        break;
                    }
                    RequestInfo requestInfo = (RequestInfo) msg.obj;
                    if (requestInfo.getReturnCode().equals("0001")) {//查询成功
                        List<QuestInfo> questInfos = (List<QuestInfo>) requestInfo.getResult();
                        if (mPageNum == 1) {//刷新数据时，清空List缓存
                            mQuestList.clear();
                        }
                        if (questInfos.size() == 0) {//本页无数据时，页码回退
                            mPageNum--;
                        }
                        for (QuestInfo questInfo : questInfos) {
                            mQuestList.add(questInfo);
                        }
                        mQuestAdp.notifyDataSetChanged();
                        // A total of 0 means the query matched nothing; with a total of 3 and
                        // mPageNum at 3, isMore becomes false and the footer reads no-more as long
                        // as rows exist.
                        if (requestInfo.getTotalPage() == 0 || mPageNum == requestInfo.getTotalPage()) {
                            isMore = false;//当pageNum等于最大页数时，说明当前为最后一页，更多标记位设置为false
                            if (mQuestList.size() > 0) {
                                mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_NO_MORE);
                            } else {
                                mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
                            }
                        } else {
                            isMore = true;
                        }
                    } else {
                        mPageNum--;//查询失败时，将加载的页数减一
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of passing null.
                        CustomToast.showToast(getActivity(), requestInfo.getReturnMsg() + "");
                    }
                    // Runs after both success and failure, so a failed first load also shows the
                    // empty-content layout; types outside 0–2 keep whatever text the layout had.
                    if (mQuestList.size() == 0) {
                        mNoMsgLayout.setVisibility(View.VISIBLE);
                        switch (mQuestType) {
                            case 0:
                                mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                break;
                            case 1:
                                mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                break;
                            case 2:
                                mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                break;
                        }
                    } else {
                        mNoMsgLayout.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_MSG_SEARCH_QUEST:
                    // Refreshing with isSearch true stops startGetQuestListThread from wiping the
                    // key just stored.
                    mSearchKey = (String) msg.obj;
                    startGetQuestListThread(true, true);
                    break;
                case HANDLER_MSG_CHOOSE_SUBJECT:
                    // The subject id stays in force for all later refreshes, searches and
                    // load-mores until another subject is chosen.
                    mSubjectId = (String) msg.obj;
                    startGetQuestListThread(true, false);
                    break;
                default:
                    break;
            }
        }
    };

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches read the type extra, which defaults to 0, and act only when it equals
            // mQuestType; the work is sent to mHandler so it runs in handleMessage after this
            // receive returns.
            if (intent.getAction().equals("com.ralbebex.bxbwapp.main.broadcast.msg.search.quest.from.quest")) {
                int questType = intent.getIntExtra("type", 0);
                String searchKey = intent.getStringExtra("data");
                if (questType == mQuestType) {
                    Message msg = new Message();
                    msg.what = HANDLER_MSG_SEARCH_QUEST;
                    msg.obj = searchKey;
                    mHandler.sendMessage(msg);
                }
            } else if (intent.getAction().equals("com.ralbebex.bxbwapp.main.broadcast.choose.subject.from.QUEST")) {
                int questType = intent.getIntExtra("type", 0);
                SubjectInfo subjectInfo = (SubjectInfo) intent.getSerializableExtra("data");
                if (questType == mQuestType) {
                    Message msg = new Message();
                    msg.what = HANDLER_MSG_CHOOSE_SUBJECT;
                    // Only the subject's id is passed on, since that is what GetQuestListThread
                    // receives.
                    msg.obj = subjectInfo.getId();
                    mHandler.sendMessage(msg);
                }
            }
        }
    };
}
