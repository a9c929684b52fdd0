/*
 * Shows a paged, pull-to-refresh list of questions of one type (resolved by default). On first
 * view it fills the list from QuestListDb, then starts a GetQuestListThread whose result comes
 * back to mHandler as HANDLER_MSG_LOAD_COMPLETE. Search keys and subject choices arrive as local
 * broadcasts, are checked against mQuestType and passed to the same handler, which reloads from
 * page one. Every load goes through startGetQuestListThread, which shares isLoading, mPageNum,
 * isMore and the waiting flags with the handler, so a new request starts only after the previous
 * one has reported back.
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

public class QuestResolvedFragment extends Fragment{

    //成员变量声明
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mQuestLtv;
    private LinearLayout mNoMsgLayout;
    private TextView mNoMsgTxt;
    private NoMoreLayoutOperate mNoMoreOperate;

    private QuestResolvedLtvAdp mQuestAdp;
    private LocalBroadcastManager mBroadcastManager;
    private final int HANDLER_MSG_LOAD_COMPLETE = 1;
    private final int HANDLER_MSG_SEARCH_QUEST = 2;
    private final int HANDLER_MSG_CHOOSE_SUBJECT = 3;

    private IntentFilter mFilter = new IntentFilter();
    private List<QuestInfo> mQuestList = new ArrayList<>();

    /**
     * mQuestType selects the cached rows, the status code sent with each request, which broadcasts
     * are accepted and how the adapter renders rows.
     */
    private int mQuestType = QuestInfo.QUEST_TYPE_RESOLVED;
    private String mSubjectId = "";
    private String mSearchKey = "";
    /**
     * Holds the last page requested; it is raised before each request and lowered again when that
     * page comes back empty or fails, so the next load-more asks for the same page again.
     */
    private int mPageNum = 0;
    private boolean isLoading = false;
    private boolean isRefreshWaiting = false;//加载中又要刷新（检索、选科目）
    /**
     * Records whether the queued refresh should keep mSearchKey when it finally runs.
     */
    private boolean isSearchWaiting = false;
    /**
     * Lets the cache prefill and first network load run once per fragment instance, because
     * onCreateView runs again whenever the view is rebuilt while these fields persist.
     */
    private boolean isFrist = true;
    private boolean isMore = false;//是否还有更多

    /**
     * Built without a looper argument, so messages run on the thread that creates the fragment,
     * where the views may be touched.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case HANDLER_MSG_LOAD_COMPLETE:
                    mRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    // 加载中又要刷新时，丢弃这次结果，按新的条件重新加载
                    if (isRefreshWaiting) {
                        isRefreshWaiting = false;
                        startGetQuestListThread(true, isSearchWaiting);
                        break;
                    }
                    RequestInfo reqInfo = (RequestInfo) msg.obj;
                    if (reqInfo.getReturnCode().equals("0001")) {
                        List<QuestInfo> questList = (List<QuestInfo>) reqInfo.getResult();

                        // Page 1 means a refresh, so old rows (including the cached prefill) are
                        // replaced only once fresh data arrives and stay visible while loading.
                        if (mPageNum == 1) {
                            mQuestList.clear();
                        }

                        // Example: mPageNum is 3 and page 3 returns no rows, so mPageNum drops to
                        // 2 and the next load-more requests page 3 again.
                        if (questList.size() == 0) {
                            mPageNum--;
                        }

                        for (QuestInfo questInfo : questList) {
                            mQuestList.add(questInfo);
                        }
                        mQuestAdp.notifyDataSetChanged();

                        // Example: with 5 total pages, mPageNum 3 leaves isMore true, while
                        // mPageNum 5 or a total of 0 clears it; the footer then reads "no more"
                        // only if rows exist.
                        if (reqInfo.getTotalPage() != 0 && mPageNum != reqInfo.getTotalPage()) {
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
                        // On failure the current rows are kept and only the page counter rolls
                        // back; appending an empty string turns a null message into text for the
                        // toast.
                        mPageNum --;
                        CustomToast.showToast(getActivity(), reqInfo.getReturnMsg()+"");
                    }

                    // The empty-state layout follows the row count after every completed load,
                    // failed ones included.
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
                    // Passing isSearch true keeps the new key when startGetQuestListThread resets
                    // state for the refresh.
                    mSearchKey = (String) msg.obj;
                    startGetQuestListThread(true, true);
                    break;

                case HANDLER_MSG_CHOOSE_SUBJECT:
                    // Passing isSearch false clears any search key, while the chosen subject id
                    // persists for later pages and refreshes.
                    mSubjectId =  (String) msg.obj;
                    startGetQuestListThread(true, false);
                    break;
            }
        }
    };

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each action is acted on only when its "type" extra equals mQuestType; a missing
            // extra reads as 0.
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
                // Only the subject's id is handed on; a broadcast without this extra would fail on
                // the getId call below.
                SubjectInfo subjectInfo = (SubjectInfo) intent.getSerializableExtra("data");

                if (questType == mQuestType) {
                    Message msg = new Message();
                    msg.what = HANDLER_MSG_CHOOSE_SUBJECT;
                    msg.obj = subjectInfo.getId();
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    //重写父类方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter is built once here and registered in onResume, so broadcasts reach this
        // fragment only while it is resumed.
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mFilter.addAction("com.ralbebex.bxbwapp.main.broadcast.choose.subject.from.QUEST");
        mFilter.addAction("com.ralbebex.bxbwapp.main.broadcast.msg.search.quest.from.quest");
        // Created in onCreate, so the same footer object survives view rebuilds and is attached to
        // each new ListView in initView.
        mNoMoreOperate = new NoMoreLayoutOperate(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_quest_resolved, container, false);
        initView(view);
        initLtv();

        // Cached rows are shown at once, then a refresh replaces them when the server answers.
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

        // The footer is attached here, before initLtv sets the adapter, and starts hidden until a
        // load decides its state.
        mQuestLtv.addFooterView(mNoMoreOperate.getNoMoreLayout());
        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
    }

    private void initLtv() {
        // The adapter holds the same mQuestList instance, so the handler must mutate that list in
        // place and call notifyDataSetChanged instead of assigning a new list.
        mQuestAdp = new QuestResolvedLtvAdp(getActivity(), mQuestList, mQuestType, false, true);
        mQuestAdp.setQuestOperateClickListener(new QuestOperateClickListener() {
            @Override
            public void shareClick(QuestInfo questInfo) {

            }

            @Override
            public void deleteClick(QuestInfo questInfo, int position) {

            }

            @Override
            public void replyClick(QuestInfo questInfo) {

            }

            @Override
            public void viewAllClick(int position) {
                // Flips the row's complete flag and redraws, so each tap alternates the row
                // between its two display states.
                if (mQuestList.get(position).isComplete()) {
                    mQuestList.get(position).setComplete(false);
                } else {
                    mQuestList.get(position).setComplete(true);
                }
                mQuestAdp.notifyDataSetChanged();
            }

            @Override
            public void praiseClick(ReplyInfo replyInfo, int position) {

            }

            @Override
            public void iconClick(int userId) {
                UserInfo.entryUserCenter(userId, getActivity());
            }

            @Override
            public void adoptionClick(ReplyInfo replyInfo, int position) {

            }

            @Override
            public void replyClick(ReplyInfo replyInfo, int position) {

            }

            @Override
            public void picClick(List<String> pics, int item) {
                // Each picture name gets the fixed image base prefixed, and the pager opens at
                // index item.
                String[] picArray = new String[pics.size()];
                for (int i=0; i < picArray.length; i ++) {
                    picArray[i] = "http://203.0.113.10/images/" + pics.get(i);
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImagePagerActivity.class);
                intent.putExtra("index", item);
                intent.putExtra("urls", picArray);
                startActivity(intent);
            }

            @Override
            public void collectClick(QuestInfo questInfo, int position) {
                // A second collect only shows a toast; otherwise the row is marked collected
                // locally.
                if (questInfo.isCollect()) {
                    CustomToast.showToast(getActivity(), "您已经收藏过了！");
                } else {
                    mQuestList.get(position).setCollect(true);
                }
            }
        });
        mQuestLtv.setAdapter(mQuestAdp);
        mQuestLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position mQuestList.size(), so this check ignores taps on it.
                if (position < mQuestList.size()) {
                    Intent intent = new Intent();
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
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so this fires when the list settles with its
                    // last row visible.
                    if (view.getLastVisiblePosition() == view.getCount()-1) {
                        // The loading footer appears only after a page has loaded and more are
                        // expected; the call below is dropped otherwise since isMore is false.
                        if (mPageNum > 0 && isMore) {
                            mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_LOADING);
                        }
                        startGetQuestListThread(false, false);
                    }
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

        // Returning to an empty list triggers a fresh load, except on first display, which
        // onCreateView already started.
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
        // Broadcasts sent while paused are not delivered and so are lost.
        mBroadcastManager.unregisterReceiver(mReceiver);
    }

    //自定义方法
    private void startGetQuestListThread(boolean isRefresh, boolean isSearch) {
        // A refresh is always allowed, but load-more needs isMore. While isLoading is set, a
        // load-more is dropped and a refresh waits for the load-complete message.
        if (isRefresh || isMore) {
            if (!isLoading) {
                isLoading = true;
                mRefreshLayout.setRefreshing(true);
                // Hides the spinner after 10 seconds if it is still showing; isLoading stays set
                // until the thread reports back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 10 * 1000);

                // A plain refresh clears the search key, while load-more keeps both key and
                // subject so later pages match the current filter.
                if (isRefresh && !isSearch) {
                    mSearchKey = "";
                }

                if (isRefresh) {
                    // Reset to 0 and raised to 1 below; page 1 is what tells the handler to clear
                    // the old rows.
                    mPageNum = 0;
                }

                mPageNum++;
                new GetQuestListThread(getActivity(), mHandler, HANDLER_MSG_LOAD_COMPLETE, mSubjectId, getQuestStatusCode(mQuestType), mSearchKey, mPageNum, mQuestType, 0).start();
            } else if (isRefresh) {
                // Only the latest refresh request is remembered; it replaces any earlier queued
                // one.
                isRefreshWaiting = true;
                isSearchWaiting = isSearch;
            }

        }
    }

    /**
     * Maps type 0 to "QS1", 1 to "QS3", 2 to "QS2", and any other type to "QS1".
     */
    private String getQuestStatusCode(int questType) {
        String questStatusCode = "";

        switch (questType) {
            case 0:
                questStatusCode = "QS1";
                break;

            case 1:
                questStatusCode = "QS3";
                break;

            case 2:
                questStatusCode = "QS2";
                break;

            default:
                questStatusCode = "QS1";
                break;
        }
        return questStatusCode;
    }
}
