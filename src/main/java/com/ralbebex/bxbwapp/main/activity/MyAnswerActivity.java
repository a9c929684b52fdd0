/*
 * Shows one user's answers, questions or shares as a paged, pull-to-refresh list, picked by the
 * intent extras "user_id" and "type". startGetQuestListThread starts a GetUserQuestListThread with
 * the page number, status filter, type and user id. The result comes back to mHandler, which
 * merges the page into mQuestList and updates the paging flags, the footer and the empty-state
 * text. isLoading, isRefreshWaiting, mPageNum and isMore tie the request side to the handler side.
 * Filter buttons change mQuestStatus and force a refresh, and adapter callbacks handle avatar,
 * collect, expand and picture taps.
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
import com.ralbebex.bxbwapp.main.adapter.MyAnswerLtvAdp;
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
 * [我的回答]页面
 */
public class MyAnswerActivity extends Activity implements View.OnClickListener {
	/**
	 * Passed to the thread and matched in mHandler, so both sides must use the same code.
	 */
	private final int HANDLER_MSG_LOAD_COMPLETE = 1;
	/**
	 * mUserId defaults to 0 when the extra is absent; it is compared with the logged-in user's id
	 * to set isSelf.
	 */
	private int mUserId, mQuestType;

	private TextView mTitleTxt, mNoMsgTxt;
	private Button mAllBtn, mUnresolvedBtn, mResolvedBtn;
	private LinearLayout mOperateLayout, mNoMsgLayout;
	private List<QuestInfo> mQuestList = new ArrayList<>();
	private ListView mQuestLtv;
	private MyAnswerLtvAdp mQuestAdp;
	private SwipeRefreshLayout mRefreshLayout;
	private NoMoreLayoutOperate mNoMoreOperate;

	/** 是否为自己 */
	private boolean isSelf = true;
	/** 当前状态 */
	private int mQuestStatus = QuestInfo.QUEST_STATUS_ALL;
	/** 当前是否在请求 */
	private boolean isLoading = false;
	/** 请求中又要求刷新 */
	private boolean isRefreshWaiting = false;
	/**
	 * Last page requested: raised before each request, so a refresh asks for page 1, and lowered
	 * again when a page comes back empty or fails.
	 */
	private int mPageNum = 0;
	/**
	 * Set only by mHandler; it is false until the first result, so scroll loads started before
	 * then are ignored.
	 */
	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUserId = getIntent().getIntExtra("user_id", 0);
		mQuestType = getIntent().getIntExtra("type", 0);
		// isSelf only chooses between the "my" and "his" titles in setTitle.
		if (mUserId == BxbwApplication.userInfo.getUserId()) {
			isSelf = true;
		} else {
			isSelf = false;
		}

		// 3=回答；4=提问；5=分享
		if (mQuestType != QuestInfo.QUEST_TYPE_MY_ANSWER && mQuestType != QuestInfo.QUEST_TYPE_MY_QUEST
				&& mQuestType != QuestInfo.QUEST_TYPE_MY_SHARE) {
			finish();
		}
		// Must exist before initView adds its layout as the list footer.
		mNoMoreOperate = new NoMoreLayoutOperate(this);

		initView();
		initLtv();
		startGetQuestListThread(true);
	}

	private void initView() {
		// Must run before setContentView, or the framework throws.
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
		// Needs the title and filter buttons found above.
		setTitle();

		mNoMsgLayout = (LinearLayout) findViewById(R.id.noMsgLayout);
		mNoMsgTxt = (TextView) mNoMsgLayout.findViewById(R.id.noMsgTxt);

		// Added before initLtv sets the adapter, which older platform versions require for footer
		// views.
		mQuestLtv.addFooterView(mNoMoreOperate.getNoMoreLayout());
		mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);

		// Marks the All button as selected to match the initial mQuestStatus.
		setQuestStatus(QuestInfo.QUEST_STATUS_ALL);
	}

	private void setTitle() {
		// Share lists hide the filter row, so their mQuestStatus stays at its initial All value.
		switch (mQuestType) {
		case QuestInfo.QUEST_TYPE_MY_ANSWER:
			if (isSelf) {
				mTitleTxt.setText("我的回答");
			} else {
				mTitleTxt.setText("他的回答");
			}
			mOperateLayout.setVisibility(View.VISIBLE);
			mAllBtn.setText("全部");
			mUnresolvedBtn.setText("未采纳");
			mResolvedBtn.setText("已采纳");
			break;
		case QuestInfo.QUEST_TYPE_MY_QUEST:
			if (isSelf) {
				mTitleTxt.setText("我的提问");
			} else {
				mTitleTxt.setText("他的提问");
			}
			mOperateLayout.setVisibility(View.VISIBLE);
			mAllBtn.setText("全部");
			mUnresolvedBtn.setText("待解决");
			mResolvedBtn.setText("已解决");
			break;
		case QuestInfo.QUEST_TYPE_MY_SHARE:
			if (isSelf) {
				mTitleTxt.setText("我的分享");
			} else {
				mTitleTxt.setText("他的分享");
			}
			mOperateLayout.setVisibility(View.GONE);
			break;
		}
	}

	private void initLtv() {
		mQuestAdp = new MyAnswerLtvAdp(this, mQuestList, mQuestType, false);
		mQuestAdp.setQuestOperateClickListener(new QuestOperateClickListener() {

			@Override
			public void praiseClick(ReplyInfo replyInfo, int replyId) {
			}

			@Override
			public void iconClick(int userId) {
				UserInfo.entryUserCenter(userId, MyAnswerActivity.this);
			}

			@Override
			public void collectClick(QuestInfo questInfo, int id) {
				// id is an index into mQuestList; this only sets the in-memory flag and does not
				// redraw the list.
				if (questInfo.isCollect()) {
					CustomToast.showToast(MyAnswerActivity.this, "您已经收藏过了！");
				} else {
					mQuestList.get(id).setCollect(true);
				}
			}

			@Override
			public void replyClick(QuestInfo questInfo) {
			}

			@Override
			public void shareClick(QuestInfo questInfo) {
			}

			@Override
			public void replyClick(ReplyInfo replyInfo, int replyId) {
			}

			@Override
			public void viewAllClick(int id) {
				// Toggles the item's expanded flag, then redraws so the row shows the full or
				// short text.
				if (mQuestList.get(id).isComplete()) {
					mQuestList.get(id).setComplete(false);
				} else {
					mQuestList.get(id).setComplete(true);
				}
				mQuestAdp.notifyDataSetChanged();
			}

			@Override
			public void picClick(List<String> picUrl, int position) {
				// Each picture name gets a fixed base URL prefix; the pager gets the tapped index
				// and the full list.
				String[] urls = new String[picUrl.size()];
				for (int i = 0; i < urls.length; i++) {
					urls[i] = "http://203.0.113.10/images/" + picUrl.get(i);
				}
				Intent intent = new Intent();
				intent.setClass(MyAnswerActivity.this, ImagePagerActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("urls", urls);
				startActivity(intent);
			}

			@Override
			public void adoptionClick(ReplyInfo replyInfo, int replyId) {
			}

			@Override
			public void deleteClick(QuestInfo questInfo, int Id) {

			}

		});
		mQuestLtv.setAdapter(mQuestAdp);

		mQuestLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row's position equals the list size, so this guard ignores taps on
				// it.
				if (position < mQuestList.size()) {
					Intent intent = new Intent();
					intent.putExtra("data", mQuestList.get(position).getId());
					intent.putExtra("type", mQuestType);
					intent.putExtra("questAuthorId", mQuestList.get(position).getAuthorId());
					intent.setClass(MyAnswerActivity.this, QuestDetailActivity.class);
					startActivity(intent);
				}
			}
		});

		mQuestLtv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so with 10 items the count is 11 and the check
				// passes when position 10, the footer, is visible.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// The loading footer shows only when pages remain; with isMore false the call
					// below does nothing.
					if (mPageNum > 0 && isMore) {
						mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_LOADING);
					}
					startGetQuestListThread(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void startGetQuestListThread(boolean isRefresh) {
		// Loads only on a refresh or when more pages remain, and never while a request is in
		// flight; isLoading is cleared only when the handler receives the result. A refresh asked
		// for meanwhile runs when that result arrives, which is then dropped.
		if ((isRefresh || isMore) && !isLoading) {
			isLoading = true;
			mRefreshLayout.setRefreshing(true);

			// Timeout after 10 seconds that only hides the spinner; isLoading stays set, so loads
			// stay blocked until mHandler gets the result.
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mRefreshLayout.isRefreshing()) {
						mRefreshLayout.setRefreshing(false);
					}
				}
			}, 10000);

			// A refresh resets to 0, so the increment below requests page 1; the next scroll load
			// then requests page 2.
			if (isRefresh) {
				mPageNum = 0;
			}

			mPageNum++;
			new GetUserQuestListThread(this, mHandler, HANDLER_MSG_LOAD_COMPLETE, mPageNum, mQuestStatus, mQuestType,
					mUserId).start();
		} else if (isRefresh) {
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
			setQuestStatus(QuestInfo.QUEST_STATUS_ALL);
			// If a load is running, this only sets isRefreshWaiting, and the reload follows when
			// that result arrives.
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
	 * 修改按钮选择
	 * 
	 * @param status
	 *            0=全部；1=未解决的；2=已解决的；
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
		if (mQuestList.size() == 0) {
			mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so none are handled after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and the
	 * flags are read and written on one thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLER_MSG_LOAD_COMPLETE:
				mRefreshLayout.setRefreshing(false);
				isLoading = false;
				// 加载中又要刷新（如切换筛选）时，丢弃这次结果，按当前条件重新加载
				if (isRefreshWaiting) {
					isRefreshWaiting = false;
					startGetQuestListThread(true);
					break;
				}
				RequestInfo requestInfo = (RequestInfo) msg.obj;
				// Any other return code goes to the else branch, which lowers the page number and
				// shows the returned message.
				if (requestInfo.getReturnCode().equals("0001")) {
					@SuppressWarnings("unchecked")
					List<QuestInfo> questInfos = (List<QuestInfo>) requestInfo.getResult();

					// Page 1 replaces the list; later pages are appended.
					if (mPageNum == 1) {
						mQuestList.clear();
					}
					// 当请求数据为空时回退页码
					if (questInfos.size() == 0) {
						// An empty page lowers the page number, so the next scroll asks for the
						// same page again.
						mPageNum--;
					}

					for (QuestInfo questInfo : questInfos) {
						mQuestList.add(questInfo);
					}
					mQuestAdp.notifyDataSetChanged();

					// 加载更多
					if (requestInfo.getTotalPage() != 0 && mPageNum != requestInfo.getTotalPage()) {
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
					// A failed request keeps the current list and lowers the page number so the
					// same page is asked for again.
					mPageNum--;
					CustomToast.showToast(MyAnswerActivity.this, "" + requestInfo.getReturnMsg());
				}
				// With no items, the empty-state text is chosen by both the list type and the
				// current filter.
				if (mQuestList.size() == 0) {
					mNoMsgLayout.setVisibility(View.VISIBLE);
					switch (mQuestType) {
					case QuestInfo.QUEST_TYPE_MY_QUEST:
						if (mQuestStatus == QuestInfo.QUEST_STATUS_ALL) {
							mNoMsgTxt.setText("亲，暂时没有提问内容哦！");
						} else if (mQuestStatus == QuestInfo.QUEST_STATUS_UNRESOLVED) {
							mNoMsgTxt.setText("亲，你还没有发布提问哦！");
						} else if (mQuestStatus == QuestInfo.QUEST_STATUS_RESOLVED) {
							mNoMsgTxt.setText("亲，暂时没有已解决的内容哦！");
						} else {
							mNoMsgTxt.setText("亲，暂时没有内容哦！");
						}
						break;
					case QuestInfo.QUEST_TYPE_MY_ANSWER:
						if (mQuestStatus == QuestInfo.QUEST_STATUS_ALL) {
							mNoMsgTxt.setText("亲，暂时没有回答的内容哦！");
						} else if (mQuestStatus == QuestInfo.QUEST_STATUS_UNRESOLVED) {
							mNoMsgTxt.setText("亲，暂时没有采纳内容哦！");
						} else if (mQuestStatus == QuestInfo.QUEST_STATUS_RESOLVED) {
							mNoMsgTxt.setText("亲，你还没有采纳任何答案哦！");
						} else {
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
				} else {
					mNoMsgLayout.setVisibility(View.GONE);
					// With items present, the title is set again.
					setTitle();
				}
				break;
			}
		}
	};
}
