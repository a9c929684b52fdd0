/*
 * Shows the list of unresolved questions with pull-to-refresh, page-by-page loading and search or
 * subject filtering. On the first view the list is filled from the local QuestListDb and then
 * replaced by page 1 from GetQuestListThread. Each thread result comes back to mHandler as
 * HANDLER_MSG_LOAD_COMPLETE. Search keywords and subject choices arrive as local broadcasts, which
 * are forwarded to the same handler and start a new refresh. isLoading, mPageNum, isMore and the
 * two waiting flags are shared across these paths, so at most one request runs at a time. The
 * receiver is registered in onResume and unregistered in onPause.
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

/**
 * 功能：问题待解决列表
 */
public class QuestUnresolvedFragment extends Fragment {
    /**
     * 列表视图
     */
    private ListView mQuestLtv;

    /**
     * 问题话题列表视图适配器
     */
    private QuestResolvedLtvAdp mQuestAdp;

    /**
     * 消息广播管理器
     */
    private LocalBroadcastManager mBroadcastManager;

    /**
     * 没有消息布局
     */
    private LinearLayout mNoMsgLayout;

    /**
     * 没消息提示文本
     */
    private TextView mNoMsgTxt;

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * 加载完成消息常量
     */
    private final int HANDLER_MSG_LOAD_COMPLETE = 1;

    /**
     * 搜索问题常量
     */
    private final int HANDLER_MSG_SEARCH_QUEST = 2;

    /**
     * 选择话题常量
     */
    private final int HANDLER_MSG_CHOOSE_SUBJECT = 3;


    /**
     * 过滤器
     */
    private IntentFilter mFilter = new IntentFilter();

    /**
     * 无更多数据状态
     */
    private NoMoreLayoutOperate mNoMoreOperate;

    /**
     * 问题列表
     */
    private List<QuestInfo> mQuestList = new ArrayList<>();


    /**
     * 问题类型
     * 0：待解决
     * 1：已解决
     * 2：我的问题
     */
    private int mQuestType = QuestInfo.QUEST_TYPE_UNRESOLVED;

    /**
     * 话题Id，默认为空
     */
    private String mSubjectId = "";

    /**
     * 搜索关键字，默认为空
     */
    private String mSearchKey = "";

    /**
     * 页码，默认为0
     */
    private int mPageNum = 0;

    /**
     * 当前状态为加载中，默认没有加载
     */
    private boolean isLoading = false;

    /**
     * 加载中又要刷新（检索、选科目），加载完后按新的条件刷新
     */
    private boolean isRefreshWaiting = false;
    /**
     * Records whether the postponed refresh was a search, so that when it runs it keeps mSearchKey
     * instead of clearing it.
     */
    private boolean isSearchWaiting = false;

    /**
     * 是否第一次加载，即进入页面加载所有问题列表，默认为是
     */
    private boolean isFrist = true;

    /**
     * 是否还有更多数据，默认没有更多
     */
    private boolean isMore = false;

    /**
     * 主线程消息处理器
     */
    Handler mHandler = new Handler() {
        // Created with no Looper argument, so it binds to the thread that constructs the fragment;
        // thread results and broadcast-forwarded messages are all handled there, one at a time.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_LOAD_COMPLETE: {
                    //1.停止刷新
                    mRefreshLayout.setRefreshing(false);

                    //2.记录加载状态，加载完成
                    isLoading = false;

                    // 加载中又要刷新时，丢弃这次结果，按新的条件重新加载
                    if (isRefreshWaiting) {
                        // A refresh was asked for while this load ran, so this result is dropped
                        // without being read; the new call starts at page 1 because isLoading was
                        // just cleared above.
                        isRefreshWaiting = false;
                        startGetQuestListThread(true, isSearchWaiting);
                        break;
                    }

                    // The cast assumes GetQuestListThread puts a RequestInfo in msg.obj; any other
                    // object would throw ClassCastException here.
                    RequestInfo _requestInfo = (RequestInfo)msg.obj;
                    if (_requestInfo.getReturnCode().equals("0001")) {
                        //1.获得数据数据
                        List<QuestInfo> _questInfos = (List<QuestInfo>)_requestInfo.getResult();

                        //2.如果页码为第一页，则清空动态
                        if (mPageNum == 1) {
                            // Page 1 means a refresh, so older rows, including those preloaded
                            // from QuestListDb, are replaced rather than added to.
                            mQuestList.clear();
                        }

                        //23.如果返回数据为0，则页码-1
                        if (_questInfos.size() == 0) {
                            // An empty page rolls the counter back so the next paging request asks
                            // for the same page again, e.g. page 3 comes back empty, mPageNum goes
                            // from 3 to 2, and the next scroll asks for 3.
                            mPageNum--;
                        }

                        //3.加入到列表数据中
                        for (QuestInfo _questInfo : _questInfos) {
                            mQuestList.add(_questInfo);
                        }

                        //4.刷新列表视图
                        mQuestAdp.notifyDataSetChanged();

                        //7.判断当前页是否小于总页数，如果是，则还有更多数据
                        if (_requestInfo.getTotalPage() == 0 || mPageNum == _requestInfo.getTotalPage()) {
                            // Example: with totalPage 5, mPageNum 5 gives isMore false, while
                            // mPageNum 3 gives isMore true. The footer shows the no-more state
                            // only when rows exist; with an empty list it stays hidden and the
                            // empty layout below takes over.
                            isMore = false;
                            if (mQuestList.size() > 0) {
                                mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_NO_MORE);
                            } else {
                                mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
                            }
                        } else {
                            isMore = true;
                        }

                    } else {
                        // On any other return code the page counter is rolled back so the same
                        // page is requested next time. The "" + prefix turns a null message into
                        // the text "null" instead of throwing.
                        mPageNum--;
                        CustomToast.showToast(getActivity(), "" + _requestInfo.getReturnMsg());
                    }

                    //8.判断动态列表中是否有数据
                    if (mQuestList.size() == 0) {
                        //8.1显示无消息布局
                        mNoMsgLayout.setVisibility(View.VISIBLE);

                        //8.3根据类型设置显示文本
                        switch (mQuestType) {
                            // All three question types currently show the same empty-list text.
                            case 0://待解决
                                mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                break;
                            case 1://已解决
                                mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                break;
                            case 2://我的问题
                                mNoMsgTxt.setText("亲，暂时没有内容哦！");
                                break;
                        }
                    } else {
                        //8.2隐藏无消息布局
                        mNoMsgLayout.setVisibility(View.GONE);
                    }

                    break;
                }
                case HANDLER_MSG_SEARCH_QUEST: {
                    //1.获得搜索关键字
                    mSearchKey = (String)msg.obj;

                    //2.分页加载
                    startGetQuestListThread(true, true);
                    // isSearch is true, so mSearchKey is kept when the request starts, and the
                    // current mSubjectId still applies.
                    break;
                }
                case HANDLER_MSG_CHOOSE_SUBJECT: {
                    //1.获得话题Id
                    mSubjectId = (String)msg.obj;

                    //2.分页加载
                    startGetQuestListThread(true, false);
                    // isSearch is false, so the search key is cleared once this refresh actually
                    // starts, while the new subject stays set.
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 广播消息处理器
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            // Only the two actions added to mFilter reach here. A missing "type" extra reads as 0.
            // Broadcasts whose type differs from mQuestType are ignored, so other question lists
            // do not react.
            if (_intent.getAction().equals("com.ralbebex.bxbwapp.main.broadcast.msg.search.quest.from.quest")) {
                //1.获得来源
                int _from = _intent.getIntExtra("type", 0);
                //2.获得关键字
                String _key = _intent.getStringExtra("data");

                //4.如果来源于本话题，则发送改变搜索关键字消息
                if (_from == mQuestType) {
                    Message msg = new Message();
                    msg.what = HANDLER_MSG_SEARCH_QUEST;
                    msg.obj = _key;
                    // The change is queued on mHandler instead of being applied here, so it goes
                    // through the same handler that owns the loading flags.
                    mHandler.sendMessage(msg);
                }
            } else if (_intent.getAction().equals("com.ralbebex.bxbwapp.main.broadcast.choose.subject.from.QUEST")) {
                //1.获得类型
                int _type = _intent.getIntExtra("type", 0);
                //2.获得数据
                SubjectInfo _subject = (SubjectInfo)_intent.getSerializableExtra("data");
                //3.判断是否是本页面的请求
                if (_type == mQuestType) {
                    //4.发送改变话题消息
                    Message msg = new Message();
                    msg.what = HANDLER_MSG_CHOOSE_SUBJECT;
                    msg.obj = _subject.getId();
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.获得消息广播管理器
        mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        //2.注册广播
        mFilter.addAction("com.ralbebex.bxbwapp.main.broadcast.choose.subject.from.QUEST");
        // The filter is filled once per fragment instance here and reused by every
        // registerReceiver call in onResume.
        mFilter.addAction("com.ralbebex.bxbwapp.main.broadcast.msg.search.quest.from.quest");

        //7.初始化到底部操作
        mNoMoreOperate = new NoMoreLayoutOperate(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //1.获得视图
        View view = inflater.inflate(R.layout.frag_quest_resolved, container, false);
        //3.初始化视图
        initView(view);
        //4.初始化列表
        initLtv();
        //5.如果是第一次进入，则启动获取动态线程
        if (isFrist) {
            //1.1初始数据库访问句柄
            QuestListDb _questDb = new QuestListDb(getActivity());
            //1.2加载该问题类型下的所有问题
            List<QuestInfo> _questInfos = _questDb.getQuestInfosByType(mQuestType);
            //1.3将问题列表,清空,加入到列表视图中,并刷新列表视图
            mQuestList.clear();
            // Rows cached in the database are shown at once, then replaced when page 1 arrives,
            // because the handler clears the list when mPageNum is 1.
            for (QuestInfo _questInfo : _questInfos) {
                mQuestList.add(_questInfo);
            }
            mQuestAdp.notifyDataSetChanged();
            // isFrist is cleared, so a later onCreateView for this instance skips the database
            // preload and the initial refresh and reuses the rows already in mQuestList.
            isFrist = false;
            //1.4启动获取问题列表线程，获得问题列表数据
            startGetQuestListThread(true, false);
        }
        return view;
    }

    /**
     * 初始化视图
     *
     * @param view 视图
     */
    private void initView(View view) {
        //3.get刷新控件
        mRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh passes isSearch false, so it clears the search keyword and
                // reloads from page 1 with the current subject.
                startGetQuestListThread(true, false);
            }
        });

        //4.获得列表视图
        mQuestLtv = (ListView)view.findViewById(R.id.questLtv);

        //5.获得无消息布局
        mNoMsgLayout = (LinearLayout)view.findViewById(R.id.noMsgLayout);
        mNoMsgTxt = (TextView)mNoMsgLayout.findViewById(R.id.noMsgTxt);

        //6.添加到底布局
        mQuestLtv.addFooterView(mNoMoreOperate.getNoMoreLayout());
        // initView runs before initLtv, so the footer is added before setAdapter, which older
        // ListView versions require.
        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
    }

    /**
     * 初始化列表
     */
    private void initLtv() {
        mQuestAdp = new QuestResolvedLtvAdp(getActivity(), mQuestList, mQuestType, false, false);
        mQuestAdp.setQuestOperateClickListener(new QuestOperateClickListener() {
            @Override
            public void replyClick(QuestInfo _quest) {

            }

            @Override
            public void replyClick(ReplyInfo _data, int position) {

            }

            @Override
            public void shareClick(QuestInfo _quest) {

            }

            @Override
            public void viewAllClick(int position) {
                //1.切换展开/收起状态
                if (mQuestList.get(position).isComplete()) {
                    mQuestList.get(position).setComplete(false);
                } else {
                    mQuestList.get(position).setComplete(true);
                }
                mQuestAdp.notifyDataSetChanged();
            }

            @Override
            public void collectClick(QuestInfo _quest, int position) {
                // An already-collected question only gets a toast; otherwise the row is flagged as
                // collected in memory, and the list is not redrawn here.
                if (_quest.isCollect()) {
                    CustomToast.showToast(getActivity(), "您已经收藏过了！");
                } else {
                    mQuestList.get(position).setCollect(true);
                }
            }

            @Override
            public void adoptionClick(ReplyInfo _data, int position) {

            }

            @Override
            public void deleteClick(QuestInfo _quest, int position) {

            }

            @Override
            public void praiseClick(ReplyInfo _data, int position) {

            }

            @Override
            public void iconClick(int _userId) {
                UserInfo.entryUserCenter(_userId, getActivity());
            }

            @Override
            public void picClick(List<String> _picList, int position) {
                //要显示的图片链接
                String[] _urls = new String[_picList.size()];
                for (int i = 0; i < _urls.length; i++) {
                    // Each stored picture name gets a fixed prefix to form the full address that
                    // ImagePagerActivity loads; position picks which picture opens first.
                    _urls[i] = "http://203.0.113.10/images/" + _picList.get(i);
                }
                //显示图片信息
                Intent _intent = new Intent();
                _intent.setClass(getActivity(), ImagePagerActivity.class);
                //图片位置
                _intent.putExtra("index", position);
                //图片路径
                _intent.putExtra("urls", _urls);
                //启动
                startActivity(_intent);
            }
        });
        mQuestLtv.setAdapter(mQuestAdp);

        mQuestLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position mQuestList.size(), e.g. position 10 with 10
                // questions, so tapping it opens nothing.
                if (position < mQuestList.size()) {
                    Intent _intent = new Intent();
                    _intent.putExtra("data", mQuestList.get(position).getId());
                    _intent.putExtra("type", mQuestType);
                    _intent.putExtra("questAuthorId", mQuestList.get(position).getAuthorId());
                    _intent.setClass(getActivity(), QuestDetailActivity.class);
                    startActivity(_intent);
                }
            }
        });

        //2.设置滑动监听事件
        mQuestLtv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView _view, int _scrollState) {
                // Fires when scrolling stops with the last row visible; getCount includes the
                // footer, e.g. 10 questions give a count of 11, so the last visible position must
                // be 10.
                if (_scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && _view.getLastVisiblePosition() == _view.getCount() - 1) {
                    //1.如果已加载过数据，并且还有更多，则显示加载中
                    if (mPageNum > 0 && isMore) {
                        // The loading footer is shown only after at least one page has loaded and
                        // more exist. The paging call below is dropped when isMore is false or a
                        // load is running, because paging requests are never queued.
                        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_LOADING);
                    }
                    //2.分页加载数据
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
        //1.注册广播
        mBroadcastManager.registerReceiver(mReceiver, mFilter);
        //2.如果没有数据，并且不是第一次进入，则启动线程
        if (mQuestList.size() == 0) {
            mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
            // After the first view, an empty list triggers a refresh. If the database preload was
            // empty, this runs while the first request is still in flight, so it is queued through
            // isRefreshWaiting and the first result is dropped.
            if (!isFrist) {
                startGetQuestListThread(true, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //1.注销广播
        mBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * 启动获取问题列表线程
     *
     * @param isRefresh 是否显示刷新布局
     */
    private void startGetQuestListThread(boolean isRefresh, boolean isSearch) {
        // Refresh requests always run unless a load is already in flight, while paging requests
        // also need isMore. isLoading is cleared only by the load-complete message, so at most one
        // request is outstanding at a time; a refresh asked for meanwhile runs when it comes.
        if ((isRefresh || isMore) && !isLoading) {
            //1.记录加载状态，加载中
            isLoading = true;

            //2.显示刷新布局
            mRefreshLayout.setRefreshing(true);
            //3.设置刷新超时处理
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ten seconds after the request starts, the spinner is hidden if it is still
                    // showing. isLoading is left set, so new requests stay blocked until the
                    // load-complete message arrives.
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }, 10000);

            //1.如果是刷新并且不是搜索，则清空搜索关键字
            if (isRefresh && !isSearch) {
                // Only a non-search refresh clears the keyword; search refreshes and paging
                // requests keep it.
                mSearchKey = "";
            }
            if (isRefresh) {
                mPageNum = 0;
            }
            // A refresh sends page 1 (0 then incremented), while paging sends the next page, e.g.
            // 2 becomes 3.
            mPageNum++;

            //2.启动线程分页获取数据
            new GetQuestListThread(getActivity(), mHandler, HANDLER_MSG_LOAD_COMPLETE, mSubjectId, getQuestStatusCode(mQuestType), mSearchKey, mPageNum, mQuestType, 0).start();
        } else if (isRefresh) {
            isRefreshWaiting = true;
            // A refresh asked for during a load is remembered and run from the handler when the
            // load completes. A later refresh overwrites isSearchWaiting, so the latest request
            // decides whether the keyword is kept.
            isSearchWaiting = isSearch;
        }
    }

    /**
     * 获得问题状态码
     *
     * @param _type 问题类型
     * @return 问题状态码
     */
    private String getQuestStatusCode(int _type) {
        // Types 0, 1 and 2 map to their own status codes; any other type falls back to the type-0
        // code.
        String _status = "QS1";
        switch (_type) {
            case 0:
                _status = "QS1";
                break;
            case 1:
                _status = "QS3";
                break;
            case 2:
                _status = "QS2";
                break;
            default:
                break;
        }
        return _status;
    }

}
