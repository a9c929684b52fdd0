/*
 * Shows a paged list of one user's questions, answers or shares, chosen by the "type" extra, with
 * all, unresolved and resolved filter buttons for the first two types. onCreate reads the user id
 * and type, builds the views and the adapter, then requests the first page. Swipe-to-refresh, the
 * filter buttons and scrolling to the bottom all go through startGetQuestListThread, which starts
 * a GetUserQuestListThread. The worker replies through mHandler, which merges the page into
 * mQuestList, sets the footer and empty-state text, and may start a queued refresh. isLoading,
 * isRefreshWaiting, mPageNum and isMore are shared by these paths.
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
import com.ralbebex.bxbwapp.main.adapter.QuestOperateClickListener;
import com.ralbebex.bxbwapp.main.adapter.QuestResolvedLtvAdp;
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

public class MyShareActivity extends Activity implements View.OnClickListener{
	/**
	 * Code the worker thread is given and mHandler matches to recognise a finished list load.
	 */
	private final int HANDLER_MSG_LOAD_COMPLETE = 1; //获取提问列表
	private TextView mTitleTxt;
	private LinearLayout mOperateLayout;
	private Button mAllBtn;
	private Button mUnresolvedBtn;
	private Button mResolvedBtn;	
	private ListView mQuestLtv;
	private QuestResolvedLtvAdp mQuestAdp;
    /**
     * Cleared and refilled in place and never reassigned, because this object is what the adapter
     * is given.
     */
    private List<QuestInfo> mQuestList = new ArrayList<QuestInfo>();
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * One of the three QUEST_TYPE_* values accepted in onCreate; it picks the title, button
     * labels, adapter mode and empty-state text.
     */
    private int mQuestType;
    /**
     * Only the title wording in setTitle depends on this flag.
     */
    private boolean isSelf = true;
    private int mQuestStatus = QuestInfo.QUEST_STATUS_ALL;//0-全部   1-未采纳/发布提问  2-采纳/解决
    private LinearLayout mNoMsgLayout;
    private TextView mNoMsgTxt;
	/**
	 * Set when a request starts and cleared when mHandler receives its reply.
	 */
	private boolean isLoading = false;
	private boolean isRefreshWaiting = false;// 请求中又要求刷新
	/**
	 * Last page requested; 0 before any request, reset to 0 and then advanced to 1 by a refresh.
	 */
	private int mPageNum = 0;
	/**
	 * False until the first reply sets it from the total page count, so a scroll load before then
	 * requests nothing.
	 */
	private boolean isMore = false;
	private NoMoreLayoutOperate mNoMoreOperate;
    private int mUserId;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Both extras default to 0 when absent.
        mUserId = getIntent().getIntExtra("user_id", 0);
		mQuestType = getIntent().getIntExtra("type", 0);
		if(mUserId==BxbwApplication.userInfo.getUserId()){
			isSelf = true;
		}else{
			isSelf = false;
		}
		// Only the three list types are supported; any other value finishes the activity.
		if(!(mQuestType==QuestInfo.QUEST_TYPE_MY_ANSWER||mQuestType==QuestInfo.QUEST_TYPE_MY_QUEST||mQuestType==QuestInfo.QUEST_TYPE_MY_SHARE)){
			finish();
		}
		
		// Created before initView, which adds this object's layout as the list footer.
		mNoMoreOperate = new NoMoreLayoutOperate(this);
		initView();
		initLtv();

		// The first load is a refresh, so it asks for page 1 whatever isMore holds.
		startGetQuestListThread(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//界面无数据时显示无更多数据
		if(mQuestList.size()==0){
			mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
    	}
	}

	private void initView(){
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_my_quest);
		
		ImageButton mBackIgb = (ImageButton)findViewById(R.id.backIgb);
		mBackIgb.setOnClickListener(this);	
		
		mTitleTxt = (TextView)findViewById(R.id.titleTxt);
		mOperateLayout = (LinearLayout)findViewById(R.id.operateLayout);

		mAllBtn = (Button)findViewById(R.id.allBtn);
		mUnresolvedBtn = (Button)findViewById(R.id.unresolvedBtn);
		mResolvedBtn = (Button)findViewById(R.id.resolvedBtn);
		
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
	    
	    mQuestLtv = (ListView)findViewById(R.id.questLtv);
	    
	    // Runs after the title and button views are found, because it writes to them.
	    setTitle();
	    
	    mNoMsgLayout = (LinearLayout)findViewById(R.id.noMsgLayout);
	    mNoMsgTxt = (TextView)mNoMsgLayout.findViewById(R.id.noMsgTxt);
	    //添加底部的没有更多数据
    	mQuestLtv.addFooterView(mNoMoreOperate.getNoMoreLayout());
    	mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);//隐藏底部
    	
    	// Marks the All button to match the initial mQuestStatus; the first request is started
    	// later by onCreate.
    	setQuestStatus(QuestInfo.QUEST_STATUS_ALL);
	}
	private void setTitle(){
		// For shares the filter row is hidden, so share lists keep the initial all status.
		switch(mQuestType){
		case QuestInfo.QUEST_TYPE_MY_ANSWER:
			if(isSelf){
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
			if(isSelf){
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
			if(isSelf){
				mTitleTxt.setText("我的分享");
			}else{
                mTitleTxt.setText("他的分享");
			}
			mOperateLayout.setVisibility(View.GONE);
			break;
		}
	}
	//设置问题列表
	private void initLtv(){
	    mQuestAdp = new QuestResolvedLtvAdp(this, mQuestList, mQuestType, false, false);
	    mQuestAdp.setQuestOperateClickListener(new QuestOperateClickListener() {
			
			@Override
			public void viewAllClick(int position) {
				// Toggles the item's expanded state and redraws the list.
				if(mQuestList.get(position).isComplete()){
					mQuestList.get(position).setComplete(false);
				}else{
					mQuestList.get(position).setComplete(true);
				}
				mQuestAdp.notifyDataSetChanged();
			}
			
			@Override
			public void shareClick(QuestInfo questInfo) {
			}
			
			@Override
			public void replyClick(QuestInfo questInfo) {
			}
			
			@Override
			public void praiseClick(ReplyInfo replyInfo, int position) {
			}
			
			@Override
			public void picClick(List<String> pics, int item) {
				// Each picture name from the item gets the image path prefixed to form the address
				// the pager loads; item is the index it opens on.
				String[] images = new String[pics.size()];
				for(int i=0;i<images.length;i++){
					images[i] = "http://203.0.113.1/images/"+pics.get(i);
				}
				Intent intent = new Intent();
				intent.setClass(MyShareActivity.this, ImagePagerActivity.class);
				intent.putExtra("index", item);
				intent.putExtra("urls", images);
				startActivity(intent);
			}
			
			@Override
			public void iconClick(int userId) {
				UserInfo.entryUserCenter(userId, MyShareActivity.this);
			}
			
			@Override
			public void deleteClick(QuestInfo questInfo, int position) {
			}
			
			@Override
			public void collectClick(QuestInfo questInfo, int position) {
				// Only the local flag changes here and no request is sent; an item already
				// collected gets a toast instead.
				if(questInfo.isCollect()){
					CustomToast.showToast(MyShareActivity.this, "您已经收藏过了！");
		    	}else{
		    		mQuestList.get(position).setCollect(true);
		    	}

			}
			
			@Override
			public void adoptionClick(ReplyInfo replyInfo, int position) {
			}

			@Override
			public void replyClick(ReplyInfo replyInfo, int position) {
			}
	     
	    });
	    mQuestLtv.setAdapter(mQuestAdp);
		//点击进入详情
	    mQuestLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits after the last item and its position equals mQuestList.size(),
				// so only positions inside the list open a detail.
				if(position<mQuestList.size()){
					Intent intent = new Intent();
					intent.putExtra("data", mQuestList.get(position).getId());
					intent.putExtra("type", mQuestType);
					intent.putExtra("questAuthorId", mQuestList.get(position).getAuthorId());
					intent.setClass(MyShareActivity.this, QuestDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	    mQuestLtv.setOnScrollListener(new AbsListView.OnScrollListener() {
	    	@Override
	    	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	    	
	    	@Override
	    	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    		if(scrollState==SCROLL_STATE_IDLE){
	    			// getCount includes the footer, so count-1 is the footer row, and the load
	    			// starts when it is in view once scrolling stops.
	    			if(view.getLastVisiblePosition()==view.getCount()-1){
	    				// The loading footer shows only after a page has arrived and more remain;
	    				// startGetQuestListThread still checks isMore itself.
	    				if(mPageNum>0&&isMore){
	    					mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_LOADING);
	    				}
	    				startGetQuestListThread(false);
	    			}
	    		}
	    	}
	    });
	}

	/**
	 * A request starts only on refresh or when more pages remain, and isLoading blocks overlapping
	 * requests so mPageNum advances once per reply; a refresh blocked so runs when the reply comes.
	 * A refresh resets to page 1; two later scroll loads then ask for pages 2 and 3.
	 */
	private void startGetQuestListThread(boolean isRefresh){
		if(isRefresh||isMore){
			if(!isLoading){
				isLoading = true;
				mRefreshLayout.setRefreshing(true);
				// Turns the spinner off after 10 seconds if it is still showing; isLoading stays
				// true until mHandler runs.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mRefreshLayout.isRefreshing()){
							mRefreshLayout.setRefreshing(false);
						}
					}
				}, 10000);
			}else{
				// 请求完成后再按当前条件刷新
				if(isRefresh)
					isRefreshWaiting = true;
				return;
			}
			if(isRefresh)
				mPageNum = 0;
			mPageNum++;
			// The worker gets the handler and message code to reply with, the page, the current
			// filter, the type and the user id.
			new GetUserQuestListThread(MyShareActivity.this, mHandler, HANDLER_MSG_LOAD_COMPLETE, mPageNum, mQuestStatus, mQuestType, mUserId).start();
		}else{
			return;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each filter button records its status first, so the refresh below asks for that filter
		// from page 1.
		switch(v.getId()){
		case R.id.backIgb:
			finish();
			break;
		case R.id.allBtn:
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
	 * A status outside the three cases leaves mQuestStatus and the buttons as they were.
	 */
	private void setQuestStatus(int status){
		switch(status){
		case QuestInfo.QUEST_STATUS_ALL://0-全部
			mQuestStatus = QuestInfo.QUEST_STATUS_ALL;
			mAllBtn.setSelected(true);
			mUnresolvedBtn.setSelected(false);
			mResolvedBtn.setSelected(false);
		    break;
		case QuestInfo.QUEST_STATUS_UNRESOLVED://1-未采纳/发布提问
			mQuestStatus = QuestInfo.QUEST_STATUS_UNRESOLVED;
			mAllBtn.setSelected(false);
			mUnresolvedBtn.setSelected(true);
			mResolvedBtn.setSelected(false);
			break;
		case QuestInfo.QUEST_STATUS_RESOLVED://2-采纳/解决
			mQuestStatus = QuestInfo.QUEST_STATUS_RESOLVED;
			mAllBtn.setSelected(false);
			mUnresolvedBtn.setSelected(false);
			mResolvedBtn.setSelected(true);
		    break;
		}
	}
	
	/**
	 * Built during field initialisation on the main thread, so replies are handled on the UI
	 * thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			//获取分享数据完成
	    	case HANDLER_MSG_LOAD_COMPLETE:
				// Spinner and isLoading are cleared first, so the queued refresh below can start a
				// new request.
				mRefreshLayout.setRefreshing(false);
				isLoading = false;
				// 加载中又要刷新（如切换筛选）时，丢弃这次结果，按当前条件重新加载
				if (isRefreshWaiting) {
					isRefreshWaiting = false;
					startGetQuestListThread(true);
					break;
				}
				// The worker's result, carrying the return code, the page items and the total page
				// count.
				RequestInfo acceptReqInfo = (RequestInfo)msg.obj;		    	
		    	
				// Only a return code of "0001" is read as list data; any other code undoes the
				// page advance and shows the returned message.
				if(acceptReqInfo.getReturnCode().equals("0001")){
					@SuppressWarnings("unchecked")
					List<QuestInfo> acceptList = (List<QuestInfo>)acceptReqInfo.getResult();
			    	// Page 1 replaces the list; later pages are appended.
			    	if(mPageNum==1){
			    		mQuestList.clear();
			    	}
			    	// An empty page undoes the advance, so the next scroll asks for the same page
			    	// again.
			    	if(acceptList.size()==0){
			    		mPageNum--;
			    	}
		    		for(QuestInfo qt : acceptList){
			    		mQuestList.add(qt);
				    }
		    		mQuestAdp.notifyDataSetChanged();
			    	// With a total of 3 pages, replies for pages 1 and 2 keep isMore true and the
			    	// reply for page 3 clears it; a total of 0 clears it at once.
			    	if(acceptReqInfo.getTotalPage()==0||mPageNum==acceptReqInfo.getTotalPage()){
			    		isMore = false;	
			    		//底部显示没有更多数据
			    		if(mQuestList.size()>0){
			    			mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_NO_MORE);
			    		}else{
			    			mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
			    		}
			    	}else{
			    		isMore = true;
			    	}
				}else{
					mPageNum--;
					CustomToast.showToast(MyShareActivity.this, ""+acceptReqInfo.getReturnMsg());
				}
				// Empty-state text depends on the type and, for answers and questions, on the
				// current filter.
				if(mQuestList.size()==0){
					mNoMsgLayout.setVisibility(View.VISIBLE);
					switch(mQuestType){
					case QuestInfo.QUEST_TYPE_MY_ANSWER:
						if(mQuestStatus==QuestInfo.QUEST_STATUS_ALL){
							mNoMsgTxt.setText("亲，暂时没有回答的内容哦！");
						}else if(mQuestStatus==QuestInfo.QUEST_STATUS_UNRESOLVED){
							mNoMsgTxt.setText("亲，暂时没有采纳内容哦！");
						}else if(mQuestStatus==QuestInfo.QUEST_STATUS_RESOLVED){
							mNoMsgTxt.setText("亲，你还没有采纳任何答案哦！");
						}else{
							mNoMsgTxt.setText("亲，暂时没有内容哦！");
						}	
						break;
					case QuestInfo.QUEST_TYPE_MY_QUEST:
						if(mQuestStatus==QuestInfo.QUEST_STATUS_ALL){
							mNoMsgTxt.setText("亲，暂时没有提问内容哦！");
						}else if(mQuestStatus==QuestInfo.QUEST_STATUS_UNRESOLVED){
							mNoMsgTxt.setText("亲，你还没有发布提问哦！");
						}else if(mQuestStatus==QuestInfo.QUEST_STATUS_RESOLVED){
							mNoMsgTxt.setText("亲，暂时没有已解决的内容哦！");
						}else{
							mNoMsgTxt.setText("亲，暂时没有内容哦！");
						}
						break;
					case QuestInfo.QUEST_TYPE_MY_SHARE:
						mNoMsgTxt.setText("亲，暂时没有内容哦！");
						break;
					default:
						mNoMsgTxt.setText("亲，暂时没有内容哦！");		
					}	
				}else{
					mNoMsgLayout.setVisibility(View.GONE);	
					setTitle();
				}
		    	break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes messages still queued for this handler once the screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

}
