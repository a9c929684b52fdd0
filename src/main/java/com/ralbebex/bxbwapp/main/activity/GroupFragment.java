/*
 * Shows one type of group in a swipe-to-refresh list, fetched on a background GetGroupThread whose
 * reply comes back through mHandler. A fetch starts on the first view creation and on each
 * pull-to-refresh, and isLoading stops a second thread from starting while one is pending. The
 * reply empties mGroupList and refills it in place, and the adapter wraps that same list object,
 * so it only has to be notified. setDataFromDb refills the same list from the local GroupDb
 * instead.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.GroupLtvAdp;
import com.ralbebex.bxbwapp.main.db.GroupDb;
import com.ralbebex.bxbwapp.main.entity.GroupInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.thread.GetGroupThread;

import java.util.ArrayList;
import java.util.List;

/**
 * The group type given to the constructor is also kept in the arguments, so the fragment that
 * Android recreates through the no-argument constructor gets it back.
 */
@SuppressLint("ValidFragment")
public class GroupFragment extends Fragment {
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mGroupLtv;
    private GroupLtvAdp mGroupLtvAdp;
    private final int HANDLER_GROUP_MSG = 1;
    private List<GroupInfo> mGroupList = new ArrayList<GroupInfo>();
    private int mGroupType = GroupInfo.GROUP_RECOMMEND;
    /**
     * Set when a GetGroupThread is started and cleared by its reply; while it is true, further
     * fetch requests are ignored.
     */
    private boolean isLoading = false;
    private GroupDb mGroupDb;
    /**
     * Lives on the fragment instance, so the fetch in onCreateView runs once even if the view is
     * recreated; after that, fetches come only from pull-to-refresh.
     */
    private boolean isFirst = true;

    public GroupFragment() {
        super();
    }

    public GroupFragment(int type) {
        super();
        mGroupType = type;
        Bundle args = new Bundle();
        args.putInt("group_type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupType = getArguments().getInt("group_type");
        }
        mGroupDb = new GroupDb(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_group, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // Stop the refresh indicator after 10 seconds at the latest
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 10000);
                // While an earlier fetch is pending this starts nothing, and the pull waits for
                // that reply or the 10-second fallback.
                startGetQuestListThread();
            }
        });


        mGroupLtv = (ListView) view.findViewById(R.id.groupLtv);
        // Each view creation builds a new adapter over the same mGroupList, so groups already
        // fetched reappear without a new request.
        initGroupLtv();
        if (isFirst) {
            isFirst = false;
            startGetQuestListThread();
        }
        return view;
    }

    private void startGetQuestListThread() {
        if (!isLoading) {
            isLoading = true;
            // The thread gets mHandler and HANDLER_GROUP_MSG, so its reply is handled in
            // handleMessage below.
            new GetGroupThread(mHandler, getActivity(), HANDLER_GROUP_MSG, mGroupType).start();
        }

    }


    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates the
     * fragment; onDestroy drops messages still queued for it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_GROUP_MSG:
                    // Clearing isLoading lets the next pull start a new fetch, and the indicator
                    // stops whether or not the 10-second fallback already fired.
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    RequestInfo requestInfo = (RequestInfo) msg.obj;
                    // Unchecked cast: the reply's result must be a non-null List of GroupInfo, or
                    // the loop below throws.
                    List<GroupInfo> groups = (List<GroupInfo>) requestInfo.getResult();

                    // The fetched groups replace what is shown, so a pull-to-refresh shows the
                    // new list.
                    mGroupList.clear();
                    for (GroupInfo group : groups) {
                        mGroupList.add(group);
                        mGroupLtvAdp.notifyDataSetChanged();
                    }

                default:
                    break;
            }
        }

    };


    private void initGroupLtv() {
        mGroupLtvAdp = new GroupLtvAdp(getActivity(), mGroupList);
        mGroupLtv.setAdapter(mGroupLtvAdp);
        mGroupLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * Needs onCreate to have run for mGroupDb and onCreateView for the adapter; it reads the
     * history stored under GroupDb.GROUP_TYPE_RECOM and notifies the adapter once.
     */
    public void setDataFromDb() {
        mGroupList.clear();


        List<GroupInfo> grouptList = mGroupDb
                .getGroupHistory(GroupDb.GROUP_TYPE_RECOM);
        for (GroupInfo group : grouptList) {
            mGroupList.add(group);

        }
        mGroupLtvAdp.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops replies still queued, so a fetch that ends late does not reach this fragment's
        // views.
        mHandler.removeCallbacksAndMessages(null);
    }

}
