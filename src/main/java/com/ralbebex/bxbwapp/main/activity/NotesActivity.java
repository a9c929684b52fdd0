/*
 * Shows the user's notes in a pull-to-refresh list, first from the local NotesDb and then page by
 * page from the server through GetNotesThread. Position 0 of mNoteList holds an empty NoteInfo
 * placeholder, which the item click skips and which is added again whenever page 1 rebuilds the
 * list. mPageNum and isLoading are shared by startGetNotesThread and mHandler; they keep a single
 * request in flight and track the last page requested. Deleting goes through a confirmation popup
 * and DeleteNoteThread, and the reply removes the row at the position it carries. Adding and
 * editing open NotePublishActivity with an operation type.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.NotesLtvAdp;
import com.ralbebex.bxbwapp.main.db.NotesDb;
import com.ralbebex.bxbwapp.main.entity.NoteInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.popup.DefiniteOrCancelPop;
import com.ralbebex.bxbwapp.main.thread.DeleteNoteThread;
import com.ralbebex.bxbwapp.main.thread.GetNotesThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class NotesActivity extends Activity {

	private SwipeRefreshLayout mRefreshLayout;
	private ListView mNotesLtv;
	private List<NoteInfo> mNoteList = new ArrayList<NoteInfo>();
	private NotesLtvAdp mNoteAdp;
	private final int HANDLER_MSG_LOAD_COMPLETE = 1;
	private final int HANDLER_MSG_DELETE_NOTE = 2;
	private LocalBroadcastManager mBroadcastManager;
	private ProgressDialog mDeleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is kept for onKeyDown, which uses it to announce the back key.
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		mDeleteDialog = DialogUtil.createProgressDialog(this, "正在删除，请稍后...");
		initView();
		initLtv();
		
		// 首先要显示本地笔记
		NotesDb notesDb = new NotesDb(NotesActivity.this);
		List<NoteInfo> noteInfos = notesDb.getNotes();
		// The placeholder is added before the stored notes, so stored note n sits at list position
		// n.
		mNoteList.add(new NoteInfo());
		for (NoteInfo noteInfo : noteInfos) {
			mNoteList.add(noteInfo);
		}
		mNoteAdp.notifyDataSetChanged();
		
		// A refresh starts right after the local notes are shown, and its page-1 result replaces
		// them.
		startGetNotesThread(true);
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_notes);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mNotesLtv = (ListView) findViewById(R.id.notesLtv);
		// 设置下拉刷新的监听器，并且在这个监听器的onRefresh方法中调用后台的数据请求方法
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mRefreshLayout.setRefreshing(true);
				// Only the handler's load-complete case otherwise stops the spinner, so after 10
				// seconds this fallback turns it off if no result has arrived.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 这里是防止服务器超时没有响应的时候切换界面错误的问题
						if (mRefreshLayout.isRefreshing()) {
							mRefreshLayout.setRefreshing(false);
						}
					}
				}, 10*1000);
				startGetNotesThread(true);
			}
		});
	}
	
	private void initLtv(){
		mNoteAdp = new NotesLtvAdp(this, mNoteList);
		mNotesLtv.setAdapter(mNoteAdp);
		mNotesLtv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads when scrolling stops with the last row visible; with the
				// placeholder and 20 notes the count is 21, so last visible position 20 triggers
				// it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					startGetNotesThread(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		mNotesLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder and opens no detail screen; any other position
				// passes its NoteInfo under "data".
				if(position > 0){
					Intent intent = new Intent();
					intent.setClass(NotesActivity.this,NoteDetailActivity.class);
					intent.putExtra("data", mNoteList.get(position));
					startActivity(intent);
				}
			}
		});
		
		mNoteAdp.setNotesLtvAdpClickListener(new NotesLtvAdp.NotesLtvAdpClickListener() {
			
			@Override
			public void deleteClick(NoteInfo noteInfo, int position) {
				deleteNote(noteInfo,position);
			}
			
			@Override
			public void editClick(NoteInfo noteInfo,int position) {
				Intent intent = new Intent();
				intent.putExtra("operate_type", NotePublishActivity.NOTE_OPERATE_EDIT);
				intent.putExtra("note_info", noteInfo);
				intent.setClass(NotesActivity.this, NotePublishActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void shareClick(NoteInfo noteInfo) {
				
			}
			
			@Override
			public void addNoteClick() {
				Intent intent = new Intent();
				intent.putExtra("operate_type", NotePublishActivity.NOTE_OPERATE_ADD);
				// An empty NoteInfo goes with the add request, so NotePublishActivity receives a
				// note object in both modes.
				intent.putExtra("note_info", new NoteInfo());
				intent.setClass(NotesActivity.this, NotePublishActivity.class);
				startActivity(intent);
			}
		});
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position;
			switch (msg.what) {
			case HANDLER_MSG_LOAD_COMPLETE:
				mRefreshLayout.setRefreshing(false);
				// isLoading is cleared on every result, success or not, so the next scroll or pull
				// can start another request.
				isLoading = false;
				RequestInfo requestInfo = (RequestInfo)msg.obj;
				if(requestInfo.getReturnCode().equals("0001")){
					//加载数据成功
					List<NoteInfo> noteInfos = (List<NoteInfo>)requestInfo.getResult();
					// Page 1 means a refresh, so the list is rebuilt from the placeholder plus the
					// new page; later pages are appended.
					if(mPageNum == 1){
						mNoteList.clear();
						mNoteList.add(new NoteInfo());
					}
					for (NoteInfo noteInfo : noteInfos) {
						mNoteList.add(noteInfo);
					}
					mNoteAdp.notifyDataSetChanged();
				}else{
					// On failure the counter steps back, so the next load asks for the same page
					// again; after pages 1 and 2 have loaded, a failed page 3 leaves mPageNum at
					// 2.
					mPageNum--;
					CustomToast.showToast(NotesActivity.this, ""+requestInfo.getReturnMsg());
				}
				break;
			case HANDLER_MSG_DELETE_NOTE:
				if(mDeleteDialog.isShowing()){
					mDeleteDialog.dismiss();
				}
				// arg1 carries the list position that was handed to DeleteNoteThread, so the row
				// removed is the one tapped, as long as the list has not changed in between.
				position = msg.arg1;
				mNoteList.remove(position);
				mNoteAdp.notifyDataSetChanged();
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * 描述：删除记忆笔记
	 * @param noteInfo 笔记
	 * @param position 笔记在列表中的位置
	 */
	private void deleteNote(final NoteInfo noteInfo,final int position){
		DefiniteOrCancelPop cancelPop = new DefiniteOrCancelPop(this, 
				mNotesLtv, "你确定要删掉该笔记吗？", "取消", "确认");
		cancelPop.setDefiniteOrCancelPopClickListener(new DefiniteOrCancelPop.DefiniteOrCancelPopClickListener() {
			
			@Override
			public void definiteClick() {
				mDeleteDialog.show();
				new DeleteNoteThread(NotesActivity.this, mHandler, 
						HANDLER_MSG_DELETE_NOTE, position,noteInfo.getId()).start();
			}
			
			@Override
			public void cancelClick() {
				
			}
		});
	}
	
	private int mPageNum = 0;
	private boolean isLoading = false;
	/**
	 * A call made while a request is in flight is dropped. A refresh resets mPageNum to 0 before
	 * the increment, so it asks for page 1; a scroll load asks for the page after the last one.
	 */
	public void startGetNotesThread(boolean isRefresh){
		if(!isLoading){
			isLoading = true;
			if(isRefresh){
				mPageNum = 0;
			}
			mPageNum++;
			new GetNotesThread(NotesActivity.this, mHandler, 
					HANDLER_MSG_LOAD_COMPLETE).start();
		}
		
	}
	
	private IntentFilter mFilter = new IntentFilter();
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed here and sent out as a local broadcast instead of finishing
		// this activity; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mBroadcastManager
					.sendBroadcast(new Intent("com.ralbebex.bxbwapp.main.broadcast.back.quit.app"));
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
