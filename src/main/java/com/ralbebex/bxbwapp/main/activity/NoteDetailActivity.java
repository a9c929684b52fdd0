/*
 * Shows one note passed in the "data" extra: its text and up to three thumbnails, each opening a
 * full-screen pager over all the note's pictures. Deleting asks for confirmation in a popup, then
 * shows a progress dialog and starts a DeleteNoteThread. mHandler takes the result; on return code
 * "0001" it hands the note id back to the caller with RESULT_OK and closes the screen.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.NoteInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.popup.DefiniteOrCancelPop;
import com.ralbebex.bxbwapp.main.thread.DeleteNoteThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.browse.ImagePagerActivity;

//记笔记详情页
public class NoteDetailActivity extends Activity implements View.OnClickListener{
	private LinearLayout mBackLayout;
	private ImageView mOnePicIgv;
	private ImageView mTwoPicIgv;
	private ImageView mThreePicIgv;
	private TextView mContentTxt;
	private LinearLayout mEditLayout;
	private LinearLayout mDeleteLayout;

	private ProgressDialog mDeleteDialog;
	/**
	 * Read once from the intent; the views, the pager and the delete request all take their data
	 * from it.
	 */
	private NoteInfo mNoteInfo;
	private final int HANDLER_MSG_DELETE_NOTE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNoteInfo = (NoteInfo)getIntent().getSerializableExtra("data");
		// Built here because definiteClick, mHandler and onDestroy all use it.
		mDeleteDialog = DialogUtil.createProgressDialog(this, "正在删除，请稍后...");
		initView();	
		setNoteData();
	}
	
	private void initView(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.atv_note_detail);
		mBackLayout = (LinearLayout)findViewById(R.id.backLayout);
		mOnePicIgv = (ImageView)findViewById(R.id.onePicIgv);
		mTwoPicIgv = (ImageView)findViewById(R.id.twoPicIgv);
		mThreePicIgv = (ImageView)findViewById(R.id.threePicIgv);
		mContentTxt = (TextView)findViewById(R.id.contentTxt);
		mEditLayout = (LinearLayout)findViewById(R.id.editLayout);
		mDeleteLayout = (LinearLayout)findViewById(R.id.deleteLayout);
		mBackLayout.setOnClickListener(this);
		mEditLayout.setOnClickListener(this);
		mDeleteLayout.setOnClickListener(this);
	}

	private void setNoteData(){
		// All three slots start hidden with no click listener; only slots that have a picture get
		// a listener below.
		mOnePicIgv.setVisibility(View.GONE);
		mTwoPicIgv.setVisibility(View.GONE);
		mThreePicIgv.setVisibility(View.GONE);
    	mOnePicIgv.setOnClickListener(null);
    	mTwoPicIgv.setOnClickListener(null);
    	mThreePicIgv.setOnClickListener(null);
		// Slots fill in order: a note with two pictures uses the first two slots and leaves the
		// third without a listener.
		if(mNoteInfo.getPicCount()>0){
			ImageLoader.getInstance()
			.displayImage(mNoteInfo.getPicByPosition(0), mOnePicIgv, BxbwApplication.picLoaderImageOption);	
			mOnePicIgv.setOnClickListener(this);
		}
		if(mNoteInfo.getPicCount()>1){
			ImageLoader.getInstance()
			.displayImage(mNoteInfo.getPicByPosition(1), mTwoPicIgv, BxbwApplication.picLoaderImageOption);
			mTwoPicIgv.setOnClickListener(this);
		}
		if(mNoteInfo.getPicCount()>2){
			ImageLoader.getInstance()
			.displayImage(mNoteInfo.getPicByPosition(2), mThreePicIgv, BxbwApplication.picLoaderImageOption);
			mThreePicIgv.setOnClickListener(this);
		}
		mContentTxt.setText(mNoteInfo.getContent());
	}

	/**
	 * The viewer receives every picture of the note, not only the three shown, at the addresses
	 * the thumbnails load from, plus the tapped index to open on.
	 */
	private void picClick(int item){
		String[] images = new String[mNoteInfo.getPicCount()];
		for(int i=0;i<mNoteInfo.getPicCount();i++){
			images[i] = mNoteInfo.getPicByPosition(i);
		}
		Intent intent = new Intent();
		intent.setClass(NoteDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("index", item);
		intent.putExtra("urls", images);
		startActivity(intent);
	}
	
	private void deleteNote(int noteId){
		// The popup is anchored to the content text view; choosing cancel does nothing.
		DefiniteOrCancelPop mDeleteRepayPop = new DefiniteOrCancelPop(this, mContentTxt, 
				"你确定要删掉该笔记吗？", "取消", "确认");
		mDeleteRepayPop.setDefiniteOrCancelPopClickListener(new DefiniteOrCancelPop.DefiniteOrCancelPopClickListener() {
			@Override
			public void definiteClick() {
				// The dialog is shown before the worker starts so it covers the whole request;
				// mHandler dismisses it.
				mDeleteDialog.show();
				new DeleteNoteThread(NoteDetailActivity.this, mHandler, HANDLER_MSG_DELETE_NOTE, 0, mNoteInfo.getId()).start();
			}
			@Override
			public void cancelClick() {
			}
		});   
	}
	
	@Override
	public void onClick(View v) {
		// The three thumbnail ids map to picture indexes 0, 1 and 2 for the pager.
		switch(v.getId()){
		case R.id.backLayout:
			finish();
			break;
		case R.id.onePicIgv:
			picClick(0);
			break;
		case R.id.twoPicIgv:
			picClick(1);
			break;	
		case R.id.threePicIgv:
			picClick(2);
			break;	
		case R.id.deleteLayout:
			deleteNote(mNoteInfo.getId());
			break;
		}
	}
	
	/**
	 * Built on the main thread, so the delete result is handled on the UI thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RequestInfo requestInfo;
			switch(msg.what){
			//删除笔记完成
			case HANDLER_MSG_DELETE_NOTE:
				// The dialog is dismissed before the return code is checked, so it closes on
				// either outcome.
				if(mDeleteDialog.isShowing())
					mDeleteDialog.dismiss();
				requestInfo = (RequestInfo)msg.obj;
				// On "0001" the note id goes back under "note_id" so the caller can drop that
				// note; any other code shows the returned message and the screen stays open.
				if(requestInfo.getReturnCode().equals("0001")){
					Intent intent = new Intent();
	                intent.putExtra("note_id", mNoteInfo.getId());
					setResult(RESULT_OK, intent);	
			        finish();
				}else{
					CustomToast.showToast(NoteDetailActivity.this, ""+requestInfo.getReturnMsg());
				}
				break;		
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued replies are dropped and the dialog closed, so no delete result reaches a
		// destroyed screen and the dialog does not outlive its window.
		mHandler.removeCallbacksAndMessages(null);
		if(mDeleteDialog.isShowing())
			mDeleteDialog.dismiss();
	}

}
