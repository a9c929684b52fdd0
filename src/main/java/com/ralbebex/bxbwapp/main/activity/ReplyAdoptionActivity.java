/*
 * Shows the current user's list of adoption messages, loaded one page at a time with
 * pull-to-refresh and load-on-scroll. Each load runs a GetAdoptionListThread, which is given
 * mHandler and the request code. mHandler handles that message: it merges the page into
 * mAdoptionList, which the adapter shares, and updates the footer and the empty-state view. The
 * fields isLoading, mPageNum and isMore hold the paging state. startGetAdoptionListThread reads
 * them before a request, and the handler corrects them when a result arrives. Tapping a row opens
 * the question's detail screen. Tapping an avatar or a picture opens the user center or an image
 * pager.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.ReplyAdoptionLtvAdp;
import com.ralbebex.bxbwapp.main.entity.AdoptionInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.thread.GetAdoptionListThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.view.holder.NoMoreLayoutOperate;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.browse.ImagePagerActivity;

/**
 * 功能：采纳消息列表
 */

public class ReplyAdoptionActivity extends Activity implements View.OnClickListener{
    private TextView mTitleTxt;                 //标题
    private SwipeRefreshLayout mRefreshLayout;  //下拉刷新
    private ListView mAdoptionLtv;              //采纳列表
    private LinearLayout mNoMsgLayout;          //无消息布局
    private TextView mNoMsgTxt;                 //无消息文本
    private NoMoreLayoutOperate mNoMoreOperate; //加载更多布局

    /**
     * Message code handed to GetAdoptionListThread; mHandler uses it to tell a list-load result
     * apart from other messages.
     */
    private final int HANDLER_MSG_LOAD_COMPLETE = 1;
    private ReplyAdoptionLtvAdp mAdoptionAdp;          //采纳列表Adapter
    /**
     * The adapter is built on this same list object, so the handler changes it in place and then
     * calls notifyDataSetChanged instead of replacing it.
     */
    private List<AdoptionInfo> mAdoptionList = new ArrayList<>();//采纳列表数据集

    private boolean isLoading = false;          //是否正在加载
    /**
     * Number of the last page requested, starting at 1; it stays 0 until the first request is
     * made.
     */
    private int mPageNum = 0;                   //当前分页
    /**
     * Set from the last successful page. While false, a scroll to the bottom starts no request,
     * because startGetAdoptionListThread needs either a refresh or isMore.
     */
    private boolean isMore  =  false;           //是否还有更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initView, which adds its layout as the list footer.
        mNoMoreOperate = new NoMoreLayoutOperate(this);
        initView();
        initLtv();
        startGetAdoptionListThread(true);
    }

    /**
     * 初始化页面
     */
    private void initView(){
        // Android only accepts a window feature request before content is set, so this must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_reply_adoption);
        ImageButton backIgb = (ImageButton)findViewById(R.id.backIgb);
        backIgb.setOnClickListener(this);
        mTitleTxt = (TextView)findViewById(R.id.titleTxt);

        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startGetAdoptionListThread(true);
            }
        });
        mAdoptionLtv = (ListView)findViewById(R.id.adoptionLtv);
        mNoMsgLayout = (LinearLayout)findViewById(R.id.noMsgLayout);
        mNoMsgTxt = (TextView)mNoMsgLayout.findViewById(R.id.noMsgTxt);

        // initView runs before initLtv, so the footer is added before setAdapter; older Android
        // versions reject footers added after an adapter is set.
        mAdoptionLtv.addFooterView(mNoMoreOperate.getNoMoreLayout()); //初始化加载更多布局
        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE); //初始加载状态
    }

    /**
     * 初始化采纳列表
     */
    private void initLtv(){
        mAdoptionAdp = new ReplyAdoptionLtvAdp(this,mAdoptionList);
        mAdoptionAdp.setAdoptionClickListener(new ReplyAdoptionLtvAdp.AdoptionClickListener() {
            @Override
            public void iconClick(int userId) {
                UserInfo.entryUserCenter(userId,ReplyAdoptionActivity.this);
            }

            @Override
            public void picClick(List<String> pics,int item) {
                // Each picture name is turned into a full URL by putting the fixed image address
                // in front of it; item is the index the pager opens on first.
                String[] images = new String[pics.size()];
                for (int i =0;i<images.length;i++){
                    images[i] = "http://203.0.113.1/images/"+pics.get(i);
                }
                Intent intent = new Intent();
                intent.setClass(ReplyAdoptionActivity.this, ImagePagerActivity.class);
                intent.putExtra("index", item);
                intent.putExtra("urls", images);
                startActivity(intent);
            }
        });
        mAdoptionLtv.setAdapter(mAdoptionAdp);
        mAdoptionLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position mAdoptionList.size(), so this check ignores taps on
                // it. With 3 items, position 3 is the footer and opens nothing.
                if(position<mAdoptionList.size()){
                    Intent intent = new Intent();
                    intent.putExtra("data",mAdoptionList.get(position).getQuestId());
                    intent.putExtra("type",1);
                    intent.putExtra("questAuthorId",mAdoptionList.get(position).getAuthorId());
                    intent.setClass(ReplyAdoptionActivity.this,QuestDetailActivity.class);
                    startActivity(intent);
                }
            }
        });

        mAdoptionLtv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this holds only once scrolling stops with the
                // footer in view.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount()-1){
                    // The loading footer is shown only for pages after the first, and only when
                    // more pages exist; the first load is shown by the refresh spinner.
                    if(mPageNum>0&&isMore){ //非第一页并且还有更多
                        mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_LOADING);
                    }
                    // When isMore is false this call returns without doing anything.
                    startGetAdoptionListThread(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    /**
     * 获取采纳列表
     */
    private void startGetAdoptionListThread(boolean isRefresh){
        // A refresh always goes ahead unless a load is already running; a scroll load also needs
        // isMore. This keeps only one request in flight at a time.
        if ((isRefresh || isMore)&&!isLoading){
            isLoading = true;
            mRefreshLayout.setRefreshing(true); //设置下拉刷新可见
            // After 10 seconds the spinner is hidden even if no result has come back yet;
            // isLoading stays true until the handler receives the result.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(mRefreshLayout.isRefreshing())mRefreshLayout.setRefreshing(false);
                }
            }, 10000L);
            // A refresh restarts at page 1; otherwise the next page is requested. For example,
            // mPageNum 2 becomes 3.
            if(isRefresh) mPageNum = 0;
            mPageNum++;		//当前页码加1
            new GetAdoptionListThread(this,mHandler,HANDLER_MSG_LOAD_COMPLETE,mPageNum
            ).start();
        }
    }

    /**
     * 获取采纳列表后的回调
     */
    Handler mHandler = new Handler() {
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MSG_LOAD_COMPLETE://采纳列表加载完毕
                    // Any result, good or bad, clears the loading state, so the next refresh or
                    // scroll can start a request.
                    mRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    RequestInfo requestInfo = (RequestInfo)msg.obj;
                    if(requestInfo.getReturnCode().equals("0001")){ //获取成功
                        List<AdoptionInfo> adoptionInfos = (List<AdoptionInfo>)requestInfo.getResult();
                        // A first-page result replaces the old list, so a refresh does not
                        // duplicate rows. The list is cleared only here, after success, so a
                        // failed refresh keeps the old rows.
                        if(mPageNum == 1) mAdoptionList.clear();
                        // An empty page gives back its number, so the next scroll asks for the
                        // same page again. For example, an empty page 3 sets mPageNum back to 2.
                        if(adoptionInfos.size() == 0) mPageNum--;
                        for (AdoptionInfo adoptionInfo :adoptionInfos ){
                            mAdoptionList.add(adoptionInfo);
                        }
                        mAdoptionAdp.notifyDataSetChanged();
                        // A total of 0, or reaching the last page, stops further scroll loads. For
                        // example, with a total of 2, loading page 2 sets isMore to false. The
                        // no-more footer is shown only when some rows exist.
                        if(requestInfo.getTotalPage()==0||mPageNum == requestInfo.getTotalPage()){ //判断是否还有更多
                            isMore = false;
                            if(mAdoptionList.size()>0){
                                mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_NO_MORE);
                            }
                        }else{
                            isMore = true;
                        }
                    }else{
                        // On failure the page number is rolled back, so a retry asks for the same
                        // page, and the server's message is shown as a toast.
                        mPageNum--;
                        CustomToast.showToast(ReplyAdoptionActivity.this,requestInfo.getReturnMsg() + "");
                    }
                    // This is checked after every result, so the empty hint shows or hides to
                    // match the list's current size, including after a failed load.
                    if(mAdoptionList.size()==0){ //无消息提示
                        mNoMsgLayout.setVisibility(View.VISIBLE);
                        mNoMsgTxt.setText("亲，暂时没有内容哦");
                    }else{
                        mNoMsgLayout.setVisibility(View.GONE);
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
