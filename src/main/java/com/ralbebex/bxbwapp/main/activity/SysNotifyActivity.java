/*
 * Shows system notifications in a list filled page by page from a background
 * GetSysNotifyListThread. A pull on the SwipeRefreshLayout reloads from the first page, and coming
 * to rest on the last row loads the next page. Both paths go through startGetSysNotifyListThread,
 * whose isLoading flag lets only one load run at a time. mHandler receives the RequestInfo reply
 * on the UI thread, clears the flag, merges the rows into mSysList, which the adapter shares, and
 * toggles the empty-state view. mPageNum is advanced before each load and stepped back when a page
 * comes back empty or fails.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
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
import com.ralbebex.bxbwapp.main.adapter.SysNotifyLtvAdp;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.SysNotifyInfo;
import com.ralbebex.bxbwapp.main.thread.GetSysNotifyListThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class SysNotifyActivity extends Activity implements View.OnClickListener {

	private SwipeRefreshLayout mRefreshLayout; // 刷新框架
	private SysNotifyLtvAdp mSysAdp; // 系统通知adp
	private ListView mSysLtv; // 系统通知listView
	private TextView mTitleTxt; // 标题
	private LinearLayout mNoMsgLayout; // 暂无信息时显示的view
	private TextView mNoMsgTxt; // 暂无信息时显示的view内容
	private LayoutInflater mInflater; // 布局填充器
	private final int HANDLER_MSG_LOAD_COMPLETE = 1; // load完成

	/**
	 * 系统通知列表
	 */
	private List<SysNotifyInfo> mSysList = new ArrayList<SysNotifyInfo>();
	/**
	 * Set in startGetSysNotifyListThread and cleared only in mHandler, so a load whose reply never
	 * arrives blocks every later load.
	 */
	private boolean isLoading = false; // false表示当前没有load数据，可以开始load；true表示正在load
								// true时就不能执行load
	private int mPageNum = 0; // 分页参数，每次调用数据加一

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initLtv();
		startGetSysNotifyListThread(true);
	}

	/**
	 * @Description 初始化界面
	 */
	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The reply-answer layout is reused here; the list is looked up as answerLtv and the title
		// text is replaced.
		setContentView(R.layout.atv_reply_answer);

		ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.titleTxt);
		mTitleTxt.setText("系统消息");

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						startGetSysNotifyListThread(true);
					}
				});

		mSysLtv = (ListView) findViewById(R.id.answerLtv);
		mInflater = LayoutInflater.from(this);

		mNoMsgLayout = (LinearLayout) findViewById(R.id.noMsgLayout);
		mNoMsgTxt = (TextView) mNoMsgLayout.findViewById(R.id.noMsgTxt);

	}

	/**
	 * @Description 初始化LTV
	 */
	private void initLtv() {
		// The adapter is handed mSysList itself, so the handler edits that list in place and calls
		// notifyDataSetChanged instead of setting a new adapter.
		mSysAdp = new SysNotifyLtvAdp(this, mSysList);
		mSysLtv.setAdapter(mSysAdp);
		mSysLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		mSysLtv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires once scrolling stops with the final row visible, e.g. 20 rows and a last
				// visible position of 19; repeat triggers during a load are dropped by isLoading.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					startGetSysNotifyListThread(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * @Description 开始刷新数据
	 * @param isRefresh
	 *            true表示刷新，false表示分页load
	 */
	private void startGetSysNotifyListThread(boolean isRefresh) {

		if (!isLoading) {
			isLoading = true;
			mRefreshLayout.setRefreshing(true);

			// 10秒超时后取消刷新
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The timeout stops only the spinner; isLoading stays true until mHandler gets
					// the reply.
					if (mRefreshLayout.isRefreshing()) {
						mRefreshLayout.setRefreshing(false);
					}
				}
			}, 1000 * 10);
			if (isRefresh) {
				mPageNum = 0;
			}
			// A refresh resets to 0 and lands on 1; a paging load steps e.g. from 1 to 2.
			mPageNum++;

			new GetSysNotifyListThread(this, mHandler, HANDLER_MSG_LOAD_COMPLETE).start();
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

	/**
	 * @Description 更新UI的handler
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case HANDLER_MSG_LOAD_COMPLETE:
				mRefreshLayout.setRefreshing(false);
				isLoading = false;
				RequestInfo resultInfo = (RequestInfo) msg.obj;
				if (resultInfo.getReturnCode().equals("0001")) {

					List<SysNotifyInfo> sysNotifyInfos = (List<SysNotifyInfo>) resultInfo
							.getResult();

					// Page 1 means a refresh or the first load, so the old rows are dropped before
					// the new ones are added.
					if (mPageNum == 1) {
						mSysList.clear();
					}
					if (sysNotifyInfos.size() == 0) {
						// An empty page undoes the increment, e.g. 2 back to 1, so the next paging
						// load steps to 2 again.
						mPageNum--;
					}
					for (SysNotifyInfo sysInfo : sysNotifyInfos) {
						mSysList.add(sysInfo);
					}
					mSysAdp.notifyDataSetChanged();
				} else {
					// A failed load also undoes the increment. If page 1 fails, the count returns
					// to 0, so the next scroll load becomes page 1 and clears the list.
					mPageNum--;
					CustomToast.showToast(SysNotifyActivity.this,
							"" + resultInfo.getReturnMsg());
				}

				// Checked after both success and failure, so a failed first load that leaves no
				// rows still shows the empty message.
				if (mSysList.size() == 0) {
					mNoMsgLayout.setVisibility(View.VISIBLE);
					mNoMsgTxt.setText("暂时没有信息哦！");
				} else {
					mNoMsgLayout.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}
	};
}
