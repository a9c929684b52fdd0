/*
 * Shows one question or share post with its replies in a paged list, and lets a logged-in user
 * answer, comment on replies, attach a picture, praise and adopt answers. Network work runs on
 * background threads that are given mHandler and a message code, and handleMessage applies each
 * result on the main thread. Loaded rows go into mQuestList, which the adapter reads directly: the
 * post sits at index 0 and replies follow. startGetQusetDetailThread drives paging through
 * mPageNum, isMore and isLoading, and a successful reply or adoption triggers a reload from page
 * 1. The picture to attach is held in the static SubmitReplyThread.picBmp, which this class
 * recycles on create, delete, successful send and destroy.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.adapter.QuestDetailLtvAdp;
import com.ralbebex.bxbwapp.main.adapter.QuestOperateClickListener;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.ReplyInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.popup.ChoosePicPop;
import com.ralbebex.bxbwapp.main.publish.Bimp;
import com.ralbebex.bxbwapp.main.thread.GetQuestDetailThread;
import com.ralbebex.bxbwapp.main.thread.SubmitAdoptionThread;
import com.ralbebex.bxbwapp.main.thread.SubmitPraiseReplyThread;
import com.ralbebex.bxbwapp.main.thread.SubmitReplyThread;
import com.ralbebex.bxbwapp.main.thread.SubmitShareReplyThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.InputUtil;
import com.ralbebex.bxbwapp.main.util.UriUtil;
import com.ralbebex.bxbwapp.view.holder.NoMoreLayoutOperate;
import com.testin.agent.TestinAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.browse.ImagePagerActivity;

/**
 * @description：智囊详情页面
 */
public class QuestDetailActivity extends Activity implements View.OnClickListener{
	private ListView mQuestLtv;
	private EditText mReplyContentEdt;
	private TextView mQuestStatusTxt,mTitleTxt,mNoMsgTxt;
	private Button mDefiniteBtn;
	private ImageButton mPraiseIgb;

	private ImageView picIgv,deleteIgv,mReplySelectIgv;
	private RelativeLayout mReplyPicLayout;
	private QuestDetailLtvAdp mQuestAdp;

	/**
	 * Message code for the result of SubmitReplyThread or SubmitShareReplyThread.
	 */
	private final int HANDLER_MSG_REPLY_QUEST_OVER=2;

	/**
	 * Message code for the result of GetQuestDetailThread.
	 */
	private final int HANDLER_MSG_QUEST_DETAIL_COMPLETE=3;

	/**
	 * Message code for the result of SubmitAdoptionThread.
	 */
	private final int HANDLER_MSG_SUBMIT_ADOPTION = 4;
	private LinearLayout mNoMsgLayout;
	private LinearLayout mReplyOperateLayout;
	private LinearLayout mReplyEdtLayout;

	/**
	 * Each map holds one object under the key "data": the QuestInfo on page 1, then ReplyInfo
	 * rows. The adapter keeps this same list instance, so it is cleared and refilled in place and
	 * never replaced.
	 */
	private List<HashMap<String,Object>> mQuestList=new ArrayList<HashMap<String,Object>>();
	/**
	 * mQuestId and mQuestType come from the intent extras "data" and "type"; mQuestDetailType is
	 * derived from mQuestType in onCreate.
	 */
	private int mQuestId= 0,mQuestType= 0,mQuestDetailType=0;
	
	private ProgressDialog mPublishDialog;
	private QuestInfo mQuestInfo=new QuestInfo();
	/**
	 * Set when a detail request starts and cleared in handleMessage; while true, further load
	 * requests are ignored.
	 */
	private boolean isLoading =false;
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Reply target sent with each reply: parent id 0, type "A" and share type 1 address the post,
	 * and replyClick switches them to a reply's id, "C" and 2.
	 */
	private int mReplyParentId = 0;
	private String mReplyType = "A";
	private int mShareType = 1; //回复类型：1 表示一级回复 2 表示二级回复，回复回复时要传此参数
	private boolean isMyAnswer = false;
    private boolean isSelfQuest = false;
	/**
	 * Last requested page, counting from 1; it is 0 before the first load. It is raised before
	 * each request and lowered again when a page fails or brings no replies, so the next load asks
	 * for the same page again.
	 */
	private int mPageNum=0;
	private boolean isMore=false;
	//摄像头启动标志
	private final int REQUEST_CODE_CAMARE=1;
	//从图片库启动标志
	private final int REQUEST_CODE_ALBUM =2;
	//图片裁剪
	private final int REQUEST_CODE_CUTER =3;

	private NoMoreLayoutOperate mNoMoreOperate;
	/**
	 * Camera output path, set in camare before capture and decoded in onActivityResult afterwards.
	 */
	private static String picFileFullName;

	/**
	 * Created on the main thread, so every result handled here can touch views directly.
	 */
	Handler mHandler=new Handler(){

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch(msg.what){
				case  HANDLER_MSG_REPLY_QUEST_OVER:
					mReplyPicLayout.setVisibility(View.GONE);
					if(mPublishDialog.isShowing()){
						mPublishDialog.dismiss();
					}
					RequestInfo requestInfo=(RequestInfo)msg.obj;
					// Only the return code "0001" counts as success; on any other code the server
					// message is shown and the typed text and picture are kept.
					if(requestInfo.getReturnCode().equals("0001")){
						// Skips the view reset and reload when the screen is already closing.
						if(!isFinishing()){
							InputUtil.HideKeyboard(mReplyContentEdt);
							mReplyContentEdt.setText("");
							mReplySelectIgv.setSelected(false);
							if(SubmitReplyThread.picBmp !=null && !SubmitReplyThread.picBmp.isRecycled()){
								SubmitReplyThread.picBmp.recycle();
								SubmitReplyThread.picBmp =null;
							}
							System.gc();
							picIgv.setImageResource(R.drawable.reply_add_pic_selector);
							deleteIgv.setVisibility(View.GONE);
							// A comment on a reply is sent once; the next send answers again.
							mReplyParentId = 0;
							mReplyType = "A";
							mShareType = 1;
							// Share posts keep the comment hint set in onCreate; only question
							// posts get the answer hint and picture button back.
							if(mQuestType != QuestInfo.QUEST_TYPE_SHARE && mQuestType != QuestInfo.QUEST_TYPE_MY_SHARE){
								mReplySelectIgv.setVisibility(View.VISIBLE);
								mReplyContentEdt.setHint("我来回答");
							}
							startGetQusetDetailThread(true);
						}
					}else{
						CustomToast.showToast(QuestDetailActivity.this, ""+requestInfo.getReturnMsg());
					}
					break;
				case HANDLER_MSG_QUEST_DETAIL_COMPLETE:
					// The spinner and isLoading are cleared on every outcome so the next load can
					// start.
					mRefreshLayout.setRefreshing(false);
					isLoading=false;
					RequestInfo mQuestInfoRequest=(RequestInfo)msg.obj;
					if(mQuestInfoRequest.getReturnCode().equals("0001")){
						// The result holds the QuestInfo at index 0 and the list of ReplyInfo at
						// index 1.
						ArrayList<Object> result=(ArrayList<Object>)mQuestInfoRequest.getResult();
						mQuestInfo=(QuestInfo)result.get(0);
						mQuestInfo.setMyAnswer(isMyAnswer);
						mPraiseIgb.setSelected(mQuestInfo.isPraise());
						List<ReplyInfo> replyInfos = (List<ReplyInfo>)result.get(1);
						/**
						 * 设置标题名称
						 */
						setTitlteName();
                        // True when the logged-in user wrote the post; the flag is copied onto
                        // every reply row below.
                        if(mQuestInfo.getAuthorId() == BxbwApplication.userInfo.getUserId()){
                            isSelfQuest = true;
                        }else {
                            isSelfQuest = false;
                        }
						// Page 1 rebuilds the list: it is cleared, the adapter is notified, and
						// the post row goes first. Later pages only append replies.
						if(mPageNum==1){
							mQuestList.clear();
							mQuestAdp.notifyDataSetChanged();
							HashMap<String,Object> questMap = new HashMap<>();
							questMap.put("data",mQuestInfo);
							mQuestList.add(questMap);
						}
						for(ReplyInfo replyInfo:replyInfos){
							replyInfo.setQuestId(mQuestInfo.getId());
							replyInfo.setQuestAuthorId(mQuestInfo.getAuthorId());
                            replyInfo.setSelfQuest(isSelfQuest);
							HashMap<String,Object> replyMap = new HashMap<>();
							replyMap.put("data",replyInfo);
							mQuestList.add(replyMap);
						}
						// An empty page lowers the counter: if page 3 returns no replies, mPageNum
						// goes back to 2 and the next scroll asks for page 3 again.
						if(replyInfos.size()==0){
							mPageNum =mPageNum-1;
						}
						mQuestAdp.notifyDataSetChanged();
						// isMore stays true unless the total page count is 0 or the last page is
						// reached. With 3 total pages, page 2 leaves isMore true; page 3 sets it
						// false and shows the no-more footer if any reply follows the post row.
						if(!(mQuestInfoRequest.getTotalPage()==0 || mPageNum==mQuestInfoRequest.getTotalPage())){
							isMore=true;
						}else{
							isMore=false;
							if(mQuestList.size()>1){
								mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_NO_MORE);
							}
						}
					}else{
						// A failed request lowers the page counter so a retry requests the same
						// page.
						mPageNum =mPageNum-1;
						CustomToast.showToast(QuestDetailActivity.this, ""+mQuestInfoRequest.getReturnMsg());
					}
					// The empty placeholder appears only when no rows exist at all, including the
					// post row.
					if(mQuestList.size()==0){
						mNoMsgLayout.setVisibility(View.VISIBLE);
						mNoMsgTxt.setText("没有获取到信息哦！");
					}else{
						mNoMsgLayout.setVisibility(View.GONE);
					}
					break;
				case HANDLER_MSG_SUBMIT_ADOPTION:
					if(mPublishDialog.isShowing()){
						mPublishDialog.dismiss();
					}
					RequestInfo adoptionRequestInfo=(RequestInfo)msg.obj;
					if(adoptionRequestInfo.getReturnCode().equals("0001")){
						// Marks the post resolved locally, then reloads it so the status text and
						// rows come from the server.
						mQuestInfo.setResolved(true);
						startGetQusetDetailThread(true);
					}else{
						CustomToast.showToast(QuestDetailActivity.this, ""+adoptionRequestInfo.getReturnMsg());
					}
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// picBmp is static, so a picture left by an earlier instance is recycled before this
		// screen uses it.
		if(SubmitReplyThread.picBmp !=null && !SubmitReplyThread.picBmp.isRecycled()){
			SubmitReplyThread.picBmp.recycle();
			SubmitReplyThread.picBmp =null;
		}
		mPublishDialog = DialogUtil.createProgressDialog(this, "正在提交，请稍后...");
		// A quest id of 0 is reported as an exception through TestinAgent, but the page still
		// loads with it.
		mQuestId = getIntent().getIntExtra("data", 0);
		mQuestType = getIntent().getIntExtra("type", 0);
		if(mQuestId == 0){
			TestinAgent.uploadException(getApplicationContext(),"问答详情",new Throwable("问答详情页面接收到的问题id为0"));
		}
		// Share posts use the share detail type and questions the question detail type; the value
		// goes to the adapter in initLtv.
		if(mQuestType == QuestInfo.QUEST_TYPE_SHARE || mQuestType == QuestInfo.QUEST_TYPE_MY_SHARE){
			mQuestDetailType = QuestInfo.QUEST_TYPE_SHARE_DETAIL;
		}
		else{
			mQuestDetailType = QuestInfo.QUEST_TYPE_QUEST_DETAIL;
		}

		// Must exist before initView, which adds its layout as the list footer.
		mNoMoreOperate = new NoMoreLayoutOperate(this);
		initView();
		initLtv();
		if(mQuestType == QuestInfo.QUEST_TYPE_SHARE || mQuestType == QuestInfo.QUEST_TYPE_MY_SHARE){
			mReplySelectIgv.setVisibility(View.GONE);
			mReplyContentEdt.setHint("我来评论");
		}else{
			mReplySelectIgv.setVisibility(View.VISIBLE);
			mReplyContentEdt.setHint("我来回答");
		}
		//获取网络数据
		startGetQusetDetailThread(true);
	}

	/**
	 * 获取问答详情网络线程
	 * @param isRefresh 是否为刷新
	 */
	private void startGetQusetDetailThread(boolean isRefresh) {
		// Continues only for a refresh or when more pages exist, and never while a load is
		// running. For example, reaching the bottom with isMore false returns at once.
		if(!(isRefresh||isMore)||isLoading){
			return;
		}
		// 从新设置状态
		isLoading = true;
		mRefreshLayout.setRefreshing(true);
		// Hides the spinner after 10 seconds if it is still showing.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				if(mRefreshLayout.isRefreshing()){
					mRefreshLayout.setRefreshing(false);
				}
			}
		}, 10000);

		// A refresh resets the counter to 0 so that the increment below requests page 1.
		if (isRefresh) {
			mPageNum=0;
		}
		mPageNum =mPageNum+1;
		// 加载网络数据线程
		new GetQuestDetailThread(this, mHandler, HANDLER_MSG_QUEST_DETAIL_COMPLETE, mQuestId, mQuestType, mPageNum, true, isMyAnswer).start();
	}


	/**
	 * 初始化UI
	 */
	private void initView(){
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.atv_quest_detail);
		mQuestStatusTxt = (TextView)findViewById(R.id.questStatusTxt);
		mQuestStatusTxt.setOnClickListener(this);
		mTitleTxt = (TextView)findViewById(R.id.titleTxt);
		mPraiseIgb = (ImageButton)findViewById(R.id.praiseIgb);
		mPraiseIgb.setOnClickListener(this);
		mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				startGetQusetDetailThread(true);
			}
		});
		mQuestLtv = (ListView)findViewById(R.id.questLtv);
		mReplyOperateLayout = (LinearLayout)findViewById(R.id.replyOperateLayout);
		// These reply views are looked up inside the reply bar; picIgv and deleteIgv below are
		// looked up from the whole window.
		mReplyEdtLayout = (LinearLayout)mReplyOperateLayout.findViewById(R.id.replyEdtLayout);
		mReplySelectIgv = (ImageView)mReplyOperateLayout.findViewById(R.id.replySelectIgv);
		mReplySelectIgv.setOnClickListener(this);
		mReplyContentEdt = (EditText)mReplyOperateLayout.findViewById(R.id.replyContentEdt);
		mReplyContentEdt.setOnClickListener(this);
		mReplyContentEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mDefiniteBtn = (Button)mReplyOperateLayout.findViewById(R.id.definiteBtn);
		mDefiniteBtn.setOnClickListener(this);

		mReplyPicLayout = (RelativeLayout)mReplyOperateLayout.findViewById(R.id.replyPicLayout);
		picIgv = (ImageView)findViewById(R.id.picIgv);
		deleteIgv = (ImageView)findViewById(R.id.deleteIgv);
		picIgv.setOnClickListener(this);
		deleteIgv.setOnClickListener(this);
		// The praise button is shown only for share posts.
		if(mQuestType == QuestInfo.QUEST_TYPE_SHARE || mQuestType == QuestInfo.QUEST_TYPE_MY_SHARE){
			mPraiseIgb.setVisibility(View.VISIBLE);
		}else{
			mPraiseIgb.setVisibility(View.GONE);
		}
		mNoMsgLayout = (LinearLayout)findViewById(R.id.noMsgLayout);
		mNoMsgTxt= (TextView)mNoMsgLayout.findViewById(R.id.noMsgTxt);
		// The footer is added here, before initLtv sets the adapter.
		mQuestLtv.addFooterView(mNoMoreOperate.getNoMoreLayout());
		mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_HIDE);

		// Logged-out users get no reply bar at all.
		if(!BxbwApplication.userInfo.isLogin()){
			mReplyOperateLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化ListView
	 */
	private void initLtv(){
		// The adapter receives mQuestList itself, so handleMessage only needs to notify it after
		// changing rows.
		mQuestAdp = new QuestDetailLtvAdp(this,mQuestList,mQuestType,mQuestDetailType);
		mQuestLtv.setAdapter(mQuestAdp);
		mQuestLtv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last position visible, and that position
				// includes the footer. The loading footer shows only after a first page has loaded
				// and more pages exist; the load call itself decides whether a request goes out.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if(mPageNum>0&&isMore){
						mNoMoreOperate.setState(NoMoreLayoutOperate.STATE_LOADING);
					}
					startGetQusetDetailThread(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});

		mQuestLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		mQuestAdp.setQuestOperateClickListener(new QuestOperateClickListener() {

			@Override
			public void viewAllClick(int position) {

			}

			@Override
			public void shareClick(QuestInfo questInfo) {

			}

			@Override
			public void replyClick(QuestInfo questInfo) {

			}

			@Override
			public void picClick(List<String> pics, int item) {
				// Each picture name is prefixed with a fixed image base path, and the full list
				// plus the tapped index go to the image pager.
				String[] images = new String[pics.size()];
				for(int i=0;i<images.length;i++){
					images[i] = "http://203.0.113.10/images/"+pics.get(i);
				}
				Intent intent = new Intent();
				intent.setClass(QuestDetailActivity.this, ImagePagerActivity.class);
				intent.putExtra("index",item);
				intent.putExtra("urls",images);
				startActivity(intent);
			}

			@Override
			public void iconClick(int userId) {
				UserInfo.entryUserCenter(userId,QuestDetailActivity.this);
			}

			@Override
			public void deleteClick(QuestInfo questInfo, int position) {

			}

			@Override
			public void collectClick(QuestInfo questInfo, int position) {

			}

			/**
			 * 点击采纳按钮
			 * @param replyInfo
			 * @param position
             */
			@Override
			public void adoptionClick(ReplyInfo replyInfo, int position) {
				// Users cannot adopt their own answer. Otherwise the reply user, reply id, quest
				// id and quest author go to SubmitAdoptionThread, whose result comes back as
				// HANDLER_MSG_SUBMIT_ADOPTION.
				if(replyInfo.getReplyUserId() == BxbwApplication.userInfo.getUserId()){
					CustomToast.showToast(QuestDetailActivity.this,"不能采纳自己的回答噢！");
				}else{
					mPublishDialog.show();
					new SubmitAdoptionThread(QuestDetailActivity.this,mHandler,HANDLER_MSG_SUBMIT_ADOPTION,replyInfo.getReplyUserId(),replyInfo.getReplyId(),replyInfo.getQuestId(),replyInfo.getQuestAuthorId()).start();
				}
			}

			/**
			 * 点击点赞按钮
			 * @param replyInfo
			 * @param position
             */
			@Override
			public void praiseClick(ReplyInfo replyInfo, int position) {
				// The praise request with type "A" starts without waiting for a result. The row is
				// then marked praised and its count raised by 1 at once, so a second tap gets the
				// already-praised toast.
				if(BxbwApplication.userInfo.isLogin()){
					if(replyInfo.isPraise()){
						CustomToast.showToast(QuestDetailActivity.this, "您已经点过赞了！");
					}else{
						new SubmitPraiseReplyThread(QuestDetailActivity.this,replyInfo.getReplyId(),"A").start();
						// position indexes mQuestList directly. The loop changes that row's
						// ReplyInfo in place and refills the list with the same maps in the same
						// order.
						List<HashMap<String, Object>> quests = new ArrayList<>();
						for(int i=0;i<mQuestList.size();i++){
							HashMap<String, Object> hashMap =new HashMap<>();
							hashMap = mQuestList.get(i);
							if(i  == position ){
								ReplyInfo praiseReplyInfo = (ReplyInfo)hashMap.get("data");
								praiseReplyInfo.setPraise(true);
								praiseReplyInfo.setPraiseCount(praiseReplyInfo.getPraiseCount()+1);
								hashMap.put("data",praiseReplyInfo);
							}
							quests.add(hashMap);
						}
						mQuestList.clear();
						for(HashMap<String,Object> hashMap:quests){
							mQuestList.add(hashMap);
						}
						mQuestAdp.notifyDataSetChanged();
					}
				}else{
					CustomToast.showToast(QuestDetailActivity.this, getResources().getString(R.string.no_login_prompt));
				}
			}

			/**
			 * 点击回复按钮
			 * @param replyInfo
			 * @param position
             */
			@Override
			public void replyClick(ReplyInfo replyInfo, int position) {
				// Commenting is allowed only on other users' replies and only when logged in.
				if(BxbwApplication.userInfo.isLogin()){
					if(replyInfo.getReplyUserId() != BxbwApplication.userInfo.getUserId()){
						// The reply now targets this reply as its parent: type "C" and share type
						// 2 mark it as second level. A successful send, or the answer button,
						// switches back to no parent, "A" and 1.
						mReplyParentId = replyInfo.getReplyId();
						mReplyType = "C";
						mShareType = 2;
						showReplyLayout(false);
					}else{
						CustomToast.showToast(QuestDetailActivity.this,"不能评论自己噢！");
					}
				}else{
					CustomToast.showToast(QuestDetailActivity.this, getResources().getString(R.string.no_login_prompt));
				}
			}
		});
	}

	/**
	 * 设置标题名称
	 */
	private void setTitlteName() {
		// Share posts blank the status text. Questions show the resolved state of mQuestInfo, so
		// this must run after mQuestInfo has been replaced.
		if(mQuestType == QuestInfo.QUEST_TYPE_MY_SHARE || mQuestType == QuestInfo.QUEST_TYPE_SHARE){
			mQuestStatusTxt.setText("    ");
			mTitleTxt.setText("分享详情");
		}else{
			mTitleTxt.setText("问题详情");
			if(mQuestInfo.isResolved()){
				mQuestStatusTxt.setText("已解决");
			}else{
				mQuestStatusTxt.setText("待解决");
			}
		}
	}

	/**
	 * Hides the keyboard and opens the chooser popup anchored to the reply field; camera and album
	 * both end in the crop screen through onActivityResult.
	 */
	private void addPic(){
		InputUtil.HideKeyboard(mReplyContentEdt);
		ChoosePicPop picPop=new ChoosePicPop(this,mReplyContentEdt);
		picPop.setChoosePicPopClickListener(new ChoosePicPop.ChoosePicPopClickListener(){
			@Override
			public void camareBtn(){
				camare();
			}
			@Override
			public void albumBtn(){
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_ALBUM);
			}
		});
	}

	public void camare(){
		// Needs mounted external storage. The photo is written to the public pictures folder under
		// a name built from the current time in milliseconds.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if(!outDir.exists()){
				outDir.mkdirs();
			}
			File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
			picFileFullName = outFile.getAbsolutePath();
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
			imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAMARE);
		}
		else{
			CustomToast.showToast(this, "请确认已插入SD卡");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		// Camera result: the file is decoded at half size (inSampleSize 2 turns 4000x3000 into
		// 2000x1500), rotated by the degree Bimp reads from the file, and inserted into the media
		// store. The inserted image's path is handed to the crop screen.
		if(requestCode == REQUEST_CODE_CAMARE && resultCode == RESULT_OK){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			int degree = Bimp.readPictureDegree(picFileFullName);
			BitmapFactory factory = new BitmapFactory();
			Bitmap newbitmap = Bimp.rotaingImageView(degree, factory.decodeFile(picFileFullName,options));
			String pathImage= MediaStore.Images.Media.insertImage(getContentResolver(), newbitmap,null, null);
			if (newbitmap != null && !newbitmap.isRecycled()) {
				newbitmap.recycle();
			}
			System.gc();
			Intent intent=new Intent();
			intent.putExtra("data", pathImage);
			intent.setClass(QuestDetailActivity.this, PicCuterActivity.class);
			startActivityForResult(intent,REQUEST_CODE_CUTER);
		}else if(requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK){
			// Album result: the returned URI is used. If there is none, a bitmap in the extra
			// "data" is inserted into the media store to get one; with neither, a failure toast is
			// shown and nothing else happens.
			uri=data.getData();
			if (uri == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap photo = (Bitmap) bundle.get("data");
					uri=Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo,null, null));
					if (photo != null && !photo.isRecycled()) {
						photo.recycle();
					}
					System.gc();
				}else{
					CustomToast.showToast(this,"获取图片失败！");
					return;
				}
			}
			Intent intent=new Intent();
			intent.putExtra("data", uri.toString());
			intent.setClass(QuestDetailActivity.this, PicCuterActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CUTER);
		}else if(requestCode == REQUEST_CODE_CUTER && resultCode == RESULT_OK){
			// Crop result: the URI string arrives in the extra "data". Bimp resizes the image from
			// its real file path into the static SubmitReplyThread.picBmp, which is also shown as
			// the preview.
			String uriString = data.getStringExtra("data");
			uri = Uri.parse(uriString);
			if (uri == null) {
				CustomToast.showToast(this,"获取图片失败");
				throw new NullPointerException("问答详情获取剪裁之后的图片uri为null");
			}
			try {
				SubmitReplyThread.picBmp = Bimp.revitionImageSize(UriUtil.getRealFilePath(this, uri));
				picIgv.setImageBitmap(SubmitReplyThread.picBmp);
				deleteIgv.setVisibility(View.VISIBLE);
				mReplySelectIgv.setSelected(true);
			} catch (IOException e) {
				e.printStackTrace();
				CustomToast.showToast(this,"获取图片失败");
			}
		}
	}

	/**
	 * 提交回复
	 */
	private void submitReply(){
		// The trimmed text must not be empty. Share posts send through SubmitShareReplyThread with
		// mShareType, and questions through SubmitReplyThread with the author id and mReplyType.
		// Both report back with HANDLER_MSG_REPLY_QUEST_OVER, and the post id comes from the last
		// loaded mQuestInfo.
		String content = mReplyContentEdt.getText().toString().trim();
		if(content == null || content.equals("")){
			CustomToast.showToast(this,"请输入您要回复的内容！");
		}else{
			mPublishDialog.show();
			if(mQuestType == QuestInfo.QUEST_TYPE_SHARE || mQuestType == QuestInfo.QUEST_TYPE_MY_SHARE) {
				new SubmitShareReplyThread(this,mHandler,HANDLER_MSG_REPLY_QUEST_OVER,content,mQuestInfo.getId(),mReplyParentId,mShareType).start();
			}else{
				new SubmitReplyThread(this,mHandler,HANDLER_MSG_REPLY_QUEST_OVER,content,mQuestInfo.getId(),mQuestInfo.getAuthorId(),mReplyParentId,mReplyType).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.picIgv:
				// The chooser opens only when no picture is attached; to replace a picture, it
				// must be deleted first.
				if(SubmitReplyThread.picBmp == null){
					addPic();
				}
				break;
			case R.id.deleteIgv:
				// Deleting recycles the bitmap, clears the selected state and restores the
				// placeholder icon.
				if(SubmitReplyThread.picBmp !=null && !SubmitReplyThread.picBmp.isRecycled()){
					SubmitReplyThread.picBmp.recycle();
					SubmitReplyThread.picBmp =null;
				}
				mReplySelectIgv.setSelected(false);
				picIgv.setImageResource(R.drawable.quest_publish_igv_icon);
				deleteIgv.setVisibility(View.GONE);
				break;
			/**
			 * 返回
			 */
			case R.id.questStatusTxt:
				// The status text also acts as the back button.
				InputUtil.HideKeyboard(mReplyContentEdt);
				finish();
				break;
			/**
			 * 提交回复
			 */
			case R.id.definiteBtn:
				if(BxbwApplication.userInfo.isLogin()){
					submitReply();
				}else{
					InputUtil.HideKeyboard(mReplyContentEdt);
					CustomToast.showToast(this, getResources().getString(R.string.no_login_prompt));
				}
				break;
			/**
			 * 点赞分享按钮
			 */
			case R.id.praiseIgb:
				if(BxbwApplication.userInfo.isLogin()){
					parseToShare();
				}else{
					CustomToast.showToast(this, getResources().getString(R.string.no_login_prompt));
				}
				break;
			/**
			 * 点赞
			 */
			case R.id.praiseLayout:
				if(BxbwApplication.userInfo.isLogin()){
					parseToShare();
				}else{
					CustomToast.showToast(this, "请登录后操作！");
				}
				break;
			/**
			 * 回复
			 */
			case R.id.replyLayout:
				if(!BxbwApplication.userInfo.isLogin()){
					CustomToast.showToast(this, "请登录后操作！");
				}else{
					// Answering the post resets the reply target to no parent, "A" and 1 before
					// opening the input.
					mReplyParentId = 0;
					mReplyType = "A";
					mShareType = 1;
					showReplyLayout(true);
				}
				break;
			/**
			 * 收藏
			 */
			case R.id.collectLayout:
				// Collecting only sets the local flag; no request is started here.
				if(mQuestInfo.isCollect()){
					CustomToast.showToast(this, "您已经收藏过了！");
				}else{
					mQuestInfo.setCollect(true);
				}
				break;
			/**
			 * 图片选择
			 */
			case R.id.replySelectIgv:
				InputUtil.HideKeyboard(mReplyContentEdt);
				// The picture panel toggles 200 ms after the keyboard is asked to hide.
				mHandler.postDelayed(new Runnable() {

					public void run() {
						if(mReplyPicLayout.getVisibility() == View.GONE){
							mReplyPicLayout.setVisibility(View.VISIBLE);
						}else{
							mReplyPicLayout.setVisibility(View.GONE);
						}
					}
				}, 200);
				break;
			/**
			 * 弹出软键盘
			 */
			case R.id.replyContentEdt:
				InputUtil.ShowKeyboard(mReplyContentEdt);
				// Tapping the text field shows the keyboard and closes the picture panel.
				mReplyPicLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * 问题点击赞操作
	 */
	private void parseToShare() {
		// Post-level praise uses type "S". The local flag and button change before the request, so
		// repeated taps get the toast instead of a second request.
		if(mQuestInfo.isPraise()){
			CustomToast.showToast(this, "您已经点过赞了！");
		}else{
			mQuestInfo.setPraise(true);
			mPraiseIgb.setSelected(true);
			new SubmitPraiseReplyThread(QuestDetailActivity.this,mQuestInfo.getId(),"S").start();
		}
	}

	/**
	 * 显示回复布局
     * @param isReply true回复问题，false回复回复
     */
	private void showReplyLayout(boolean isReply) {
		// Makes the reply bar visible and gives the field touch focus so the keyboard attaches to
		// it.
		mReplyOperateLayout.setVisibility(View.VISIBLE);
		mReplyEdtLayout.setVisibility(View.VISIBLE);
		mReplyContentEdt.setFocusable(true);
		mReplyContentEdt.setFocusableInTouchMode(true);
		mReplyContentEdt.requestFocus();
		mReplyContentEdt.requestFocusFromTouch();
		InputUtil.ShowKeyboard(mReplyContentEdt);
		// The picture button is hidden for comments on replies and for share posts; only answers
		// to a question can carry a picture.
		if(!isReply || mQuestType == QuestInfo.QUEST_TYPE_SHARE || mQuestType == QuestInfo.QUEST_TYPE_MY_SHARE){
			mReplySelectIgv.setVisibility(View.GONE);
			mReplyContentEdt.setHint("我来评论");
		}else{
			mReplySelectIgv.setVisibility(View.VISIBLE);
			mReplyContentEdt.setHint("我来回答");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the static picture so it does not outlive this screen.
		if(SubmitReplyThread.picBmp !=null && !SubmitReplyThread.picBmp.isRecycled()){
			SubmitReplyThread.picBmp.recycle();
			SubmitReplyThread.picBmp =null;
		}
		// Drops pending messages and runnables on mHandler, such as the delayed panel toggle, so
		// none of them touch views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
