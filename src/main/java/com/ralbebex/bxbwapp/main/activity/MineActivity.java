/*
 * Shows a user's profile screen: the signed-in user's own profile, or another user's picked by the
 * "user_id" extra. onCreate decides isSelf, starts GetUserInfoThread and builds the views. Worker
 * threads post their results to mHandler, which fills the screen on the main thread through
 * initData and setMsgNotify. For the own profile, onResume reloads from the global
 * BxbwApplication.userInfo, toggles a login overlay and fetches message counts; for another user
 * the edit button becomes a follow toggle sent through SubmitFollowThread. onClick routes taps to
 * other screens, most of them gated on login, and onDestroy clears queued handler messages and
 * dismisses both dialogs.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.FansInfo;
import com.ralbebex.bxbwapp.main.entity.LevelInfo;
import com.ralbebex.bxbwapp.main.entity.QuestInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.thread.GetMsgNotifyThread;
import com.ralbebex.bxbwapp.main.thread.GetUserInfoThread;
import com.ralbebex.bxbwapp.main.thread.SubmitFollowThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 * 用户等级信息
 */
public class MineActivity extends Activity implements OnClickListener {

	private ImageButton mBackIgb;// 返回按钮
	private TextView mTitleTxt;// 标题文本
	private ImageButton mIsMoreIgb;// 更多按钮
	private ImageView mIconIgv;// 头像
	private TextView mNicknameTxt;// 昵称
	private ImageView mSexIgv;// 性别标识
	private TextView mLevelTxt;// 等级
	private TextView mSchoolTxt;// 学校
	private TextView mMajorTxt;// 专业
	private Button mEditBtn;// 编辑按钮
	private LinearLayout mAllRankLayout;// 总排名布局
	private LinearLayout mFollowLayout;// 我关注的点击布局
	private LinearLayout mFansLayout;// 我的粉丝点击布局
	private TextView mAllRankTxt;// 总排名
	private TextView mFollowCountTxt;// 我关注的
	private TextView mFansCountTxt;// 我的粉丝
	private TextView mDynamicTxt;// 动态标题
	private Button mMyQuestBtn;// 我的提问按钮
	private Button mMyAnswerBtn;// 我的回答按钮
	private Button mMyShareBtn;// 我的分享按钮
	private LinearLayout mMsgLayout;// 消息提醒布局
	private Button mForMyAnswerTxt;// 回答了我
	private Button mForMyAdoptionTxt;// 采纳了我
	private Button mForMyReplyTxt;// 回复了我
	private Button mSystemMsgTxt;// 系统消息
	private TextView mMyQuestCountTxt;// 我的提问数量
	private TextView mMyAnswerCountTxt;// 我的回答数量
	private TextView mMyShareCountTxt;// 我的分享数量
	private TextView mForMyAnswerCountTxt;// 回答了我数量
	private TextView mForMyAdoptionCountTxt;// 采纳了我数量
	private TextView mForMyReplyCountTxt;// 回复了我数量
	private TextView mSystemMsgCountTxt;// 系统消息数量
	private RelativeLayout mUserLevelLayout;// 用户等级布局
	private RelativeLayout mLevelProgressLayout;// 升级进度布局
	private ProgressBar mLevelProgress;// 升级进度条
	private ImageView mLevelProgressIgv;// 升级进度图标
	private TextView mLevelIntegralTxt;// 升级积分文本
	private TextView mCurrentLevelNameTxt;// 当前等级名称
	private TextView mNextLevelNameTxt;// 下一等级名称
	private TextView mCurrentLevelTxt;// 当前等级
	private TextView mNextLevelTxt;// 下一等级
	private RelativeLayout mTitleLayout;// 标题布局
	private RelativeLayout mLoginLayout;// 登录布局
	private Button mLoginBtn;// 登录按钮
	private ProgressDialog mLoadingDialog;// 加载框
	private ProgressDialog mFollowDialog;// 关注加载框
	/**
	 * Holds the fetched data of another user; for the own profile initData points it at the global
	 * BxbwApplication.userInfo, so changes made through it change that shared object.
	 */
	private UserInfo mUserInfo;// 用户信息

	/**
	 * Codes 1, 2 and 4 are the what values the worker threads post back to mHandler; 3 is only a
	 * request code for SetupActivity, so it never meets them in the switch.
	 */
	private final int HANDLER_MSG_GET_MSG_NOTIFY = 1;
	private final int HANDLER_MSG_GET_USER_INFO = 2;
	private final int REQUEST_CODE_SETUP_LOGIN_OUT = 3;
	private final int HANDLER_MSG_SUBMIT_FOLLOW = 4;

	/**
	 * setMsgNotify uses index i of the count array to pick entry i here, so the entries must stay
	 * in the order initView adds them: answered me, adopted me, replied to me, system messages.
	 */
	private List<TextView> mMsgTxtList = new ArrayList<TextView>();// 消息数量文本集合
	/**
	 * Zero means no user; onCreate defaults it to the signed-in user's id, and onResume re-syncs
	 * it for the own profile.
	 */
	private int mUserId = 0;// 被查看用户的id
	/**
	 * Stays false until a user info reply succeeds; the edit button checks it before sending a
	 * follow request.
	 */
	private boolean isSuccess = false;// 是否获取到用户信息成功
	private boolean isSelf = true; // 是否查看自己的信息
	/**
	 * Created on the main thread, so its messages run on the UI thread and may touch views; each
	 * case casts msg.obj to RequestInfo and uses the result only when the return code is "0001".
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MSG_GET_MSG_NOTIFY:
				RequestInfo requestInfo_notify = (RequestInfo) msg.obj;
				if (requestInfo_notify.getReturnCode().equals("0001")) {
					// The result is expected to be an int array with at most four counts, one per
					// badge view.
					int[] msgNotifyCount = (int[]) requestInfo_notify.getResult();
					setMsgNotify(msgNotifyCount);
				}
				break;
			case HANDLER_MSG_GET_USER_INFO:// 获取用户信息
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				RequestInfo requestInfo = (RequestInfo) msg.obj;
				if (requestInfo.getReturnCode().equals("0001")) {
					isSuccess = true;
					if (!isSelf) {
						mIsMoreIgb.setVisibility(View.VISIBLE);
					}
					// For the own profile, initData replaces this fetched object with the global
					// user, so only other users' screens show it directly.
					mUserInfo = (UserInfo) requestInfo.getResult();

					if (!isSelf) {
						// The label mirrors the current follow state; a tap sends that state, and
						// the follow reply flips it.
						if (mUserInfo.isFollow()) {
							mEditBtn.setText("取消关注");
						} else {
							mEditBtn.setText("关注");
						}
						mTitleTxt.setText(mUserInfo.getNickname());
					}
					initData();
					if (isSelf && BxbwApplication.userInfo.isLogin()) {
						// initData hides the message counts, which may have come first: ask again
						new GetMsgNotifyThread(MineActivity.this, mHandler, HANDLER_MSG_GET_MSG_NOTIFY).start();
					}
				} else {
					CustomToast.showToast(MineActivity.this, requestInfo.getReturnMsg() + "");
				}
				break;
			case HANDLER_MSG_SUBMIT_FOLLOW:// 关注 回调
				if (mFollowDialog.isShowing()) {
					mFollowDialog.dismiss();
				}
				RequestInfo requestInfo_follow = (RequestInfo) msg.obj;
				if (requestInfo_follow.getReturnCode().equals("0001")) {
					// The reply only reports success, so the follow flag and fan count are flipped
					// locally: 10 fans become 9 on an unfollow and 11 on a follow.
					if (mUserInfo.isFollow()) {
						mUserInfo.setFollow(false);
						mEditBtn.setText("关注");

						mUserInfo.setMyFansCount(mUserInfo.getMyFansCount() - 1);
					} else {
						mUserInfo.setFollow(true);
						mEditBtn.setText("取消关注");

						mUserInfo.setMyFansCount(mUserInfo.getMyFansCount() + 1);
					}
					mFansCountTxt.setText(mUserInfo.getMyFansCount() + "");
				} else {
					CustomToast.showToast(MineActivity.this, requestInfo_follow.getReturnMsg() + "");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, the screen shows the signed-in user's own profile.
		mUserId = getIntent().getIntExtra("user_id", BxbwApplication.userInfo.getUserId());
		mLoadingDialog = DialogUtil.createProgressDialog(this, "正在加载，请稍等...");
		mFollowDialog = DialogUtil.createProgressDialog(this, "正在操作，请稍等...");
		if (mUserId == BxbwApplication.userInfo.getUserId()) {
			isSelf = true;
		} else {
			isSelf = false;
			// Only another user's screen waits on the fetch with a spinner; the own profile can
			// render at once from the global user in onResume.
			mLoadingDialog.show();
		}

		// finish only schedules the close, so the rest of onCreate still runs; the check below
		// then skips the fetch because the id is zero.
		if (mUserId == 0 && !isSelf) {
			finish();
		}

		if (mUserId != 0) {
			// The thread starts before initView, but its reply is handled on the main thread after
			// onCreate returns, so the views exist by then.
			new GetUserInfoThread(this, mHandler, HANDLER_MSG_GET_USER_INFO, mUserId).start();
		}
		initView();
	}

	@SuppressLint("CutPasteId")
	@SuppressWarnings("deprecation")
	void initView() {
		// 去掉系统Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView; Android throws if content has
		// already been set.
		setContentView(R.layout.atv_mine);
		mIsMoreIgb = (ImageButton) findViewById(R.id.isMoreIgb);
		mIsMoreIgb.setOnClickListener(this);
		mIconIgv = (ImageView) findViewById(R.id.iconIgv);
		mNicknameTxt = (TextView) findViewById(R.id.nicknameTxt);
		mSexIgv = (ImageView) findViewById(R.id.sexIgv);
		mLevelTxt = (TextView) findViewById(R.id.levelTxt);
		mSchoolTxt = (TextView) findViewById(R.id.schoolTxt);
		mMajorTxt = (TextView) findViewById(R.id.majorTxt);
		mEditBtn = (Button) findViewById(R.id.editBtn);
		mEditBtn.setOnClickListener(this);
		mAllRankLayout = (LinearLayout) findViewById(R.id.allRankLayout);
		mFollowLayout = (LinearLayout) findViewById(R.id.followLayout);
		mFansLayout = (LinearLayout) findViewById(R.id.fansLayout);
		mFollowLayout.setOnClickListener(this);
		mFansLayout.setOnClickListener(this);
		mAllRankTxt = (TextView) findViewById(R.id.allRankTxt);
		mFollowCountTxt = (TextView) findViewById(R.id.followCountTxt);
		mFansCountTxt = (TextView) findViewById(R.id.fansCountTxt);
		mDynamicTxt = (TextView) findViewById(R.id.dynamicTxt);
		mMyQuestBtn = (Button) findViewById(R.id.myQuestBtn);
		mMyAnswerBtn = (Button) findViewById(R.id.myAnswerBtn);
		mMyShareBtn = (Button) findViewById(R.id.myShareBtn);
		mMsgLayout = (LinearLayout) findViewById(R.id.msgLayout);
		mForMyAnswerTxt = (Button) findViewById(R.id.forMyAnswerBtn);
		mForMyAdoptionTxt = (Button) findViewById(R.id.forMyAdoptionBtn);
		mForMyReplyTxt = (Button) findViewById(R.id.forMyReplyBtn);
		mSystemMsgTxt = (Button) findViewById(R.id.systemMsgBtn);
		mMyQuestBtn.setOnClickListener(this);
		mMyAnswerBtn.setOnClickListener(this);
		mMyShareBtn.setOnClickListener(this);
		mForMyAnswerTxt.setOnClickListener(this);
		mForMyAdoptionTxt.setOnClickListener(this);
		mForMyReplyTxt.setOnClickListener(this);
		mSystemMsgTxt.setOnClickListener(this);
		mMyQuestCountTxt = (TextView) findViewById(R.id.myQuestCountTxt);
		mMyAnswerCountTxt = (TextView) findViewById(R.id.myAnswerCountTxt);
		mMyShareCountTxt = (TextView) findViewById(R.id.myShareCountTxt);
		mForMyAnswerCountTxt = (TextView) findViewById(R.id.forMyAnswerCountTxt);
		mForMyAdoptionCountTxt = (TextView) findViewById(R.id.forMyAdoptionCountTxt);
		mForMyReplyCountTxt = (TextView) findViewById(R.id.forMyReplyCountTxt);
		mSystemMsgCountTxt = (TextView) findViewById(R.id.systemMsgCountTxt);
		// Added in the order setMsgNotify expects in the count array.
		mMsgTxtList.add(mForMyAnswerCountTxt);
		mMsgTxtList.add(mForMyAdoptionCountTxt);
		mMsgTxtList.add(mForMyReplyCountTxt);
		mMsgTxtList.add(mSystemMsgCountTxt);
		mLoginLayout = (RelativeLayout) findViewById(R.id.loginLayout);
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		mLoginBtn.setOnClickListener(this);
		mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		mBackIgb = (ImageButton) findViewById(R.id.backIgb);
		mBackIgb.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.titleTxt);
		mUserLevelLayout = (RelativeLayout) findViewById(R.id.userLevelLayout);
		mLevelProgressLayout = (RelativeLayout) findViewById(R.id.levelProgressLayout);
		mLevelProgress = (ProgressBar) findViewById(R.id.levelProgress);
		mLevelProgressIgv = (ImageView) findViewById(R.id.levelProgressIgv);
		mLevelIntegralTxt = (TextView) findViewById(R.id.levelIntegralTxt);
		mCurrentLevelNameTxt = (TextView) findViewById(R.id.currentLevelNameTxt);
		mNextLevelNameTxt = (TextView) findViewById(R.id.nextLevelNameTxt);
		mCurrentLevelTxt = (TextView) findViewById(R.id.currentLevelTxt);
		mNextLevelTxt = (TextView) findViewById(R.id.nextLevelTxt);
		// 设置按钮
		ImageButton setupIgb = (ImageButton) findViewById(R.id.setupIgb);
		setupIgb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MineActivity.this, SetupActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SETUP_LOGIN_OUT);
			}
		});
		// 如果是查看本人
		if (isSelf) {
			setupIgb.setVisibility(View.VISIBLE);
			mTitleTxt.setText("我的");
			mMsgLayout.setVisibility(View.VISIBLE);
			mDynamicTxt.setText("我的动态");
			mEditBtn.setText("编辑资料");
			mMyQuestBtn.setText("我的提问");
			mMyAnswerBtn.setText("我的回答");
			mMyShareBtn.setText("我的分享");
		} else {
			// Another user's profile hides settings, message reminders and level progress, and
			// shows a follow label until the fetch reports the real state.
			setupIgb.setVisibility(View.GONE);
			mMsgLayout.setVisibility(View.GONE);
			mDynamicTxt.setText("TA的动态");
			mEditBtn.setText("关注");
			mTitleLayout.setVisibility(View.VISIBLE);
			mMyQuestBtn.setText("他的提问");
			mMyAnswerBtn.setText("他的回答");
			mMyShareBtn.setText("他的分享");
			mUserLevelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the profile views from mUserInfo, which must be non-null: for others it runs only
	 * after a successful fetch, and for self it takes the global user. It runs again on every
	 * resume, so it also resets the message badges.
	 */
	private void initData() {
		if (isSelf) {
			mUserInfo = null;
			mUserInfo = BxbwApplication.userInfo;
		}
		// The icon is loaded only when a URL is present; otherwise the layout's default image
		// stays.
		if (!mUserInfo.getIconUrl().equals("")) {
			UserInfo.setUserIconByIconPathAndIconUrl(this, mIconIgv,
					mUserInfo.getIconPath(), mUserInfo.getIconUrl());
		}
		mNicknameTxt.setText(mUserInfo.getNickname());
		// A sex of "F" shows the icon selected, "W" shows it unselected, and any other value hides
		// it.
		if (mUserInfo.getSex().equals("F")) {// 女
			mSexIgv.setVisibility(View.VISIBLE);
			mSexIgv.setSelected(true);
		} else if (mUserInfo.getSex().equals("W")) {
			mSexIgv.setVisibility(View.VISIBLE);
			mSexIgv.setSelected(false);
		} else {
			mSexIgv.setVisibility(View.GONE);
		}
		if (mUserInfo.getLevelId() != null
				&& !mUserInfo.getLevelId().equals("")) {
			mLevelTxt.setVisibility(View.VISIBLE);
			mLevelTxt.setText(mUserInfo.getLevelId());
		} else {
			mLevelTxt.setVisibility(View.GONE);
		}
		mSchoolTxt.setText(mUserInfo.getUniversity());
		mMajorTxt.setText(mUserInfo.getMajor());
		// Numbers are joined with "" because setText(int) would treat the value as a string
		// resource id.
		mAllRankTxt.setText(mUserInfo.getAllRankLevel() + "");// 获取总排名
		mFollowCountTxt.setText(mUserInfo.getMyFollowingCount() + "");// 获取关注数
		mFansCountTxt.setText(mUserInfo.getMyFansCount() + "");// 获取粉丝数
		mMyQuestCountTxt.setText(mUserInfo.getMyQuestionCount() + "");// 个人的提问
																		// 数量
		mMyAnswerCountTxt.setText(mUserInfo.getMyAnswerCount() + "");// 个人的回答
																		// 数量
		mMyShareCountTxt.setText(mUserInfo.getMyShareCount() + "");// 个人的分享
																	// 数量

		mForMyAnswerCountTxt.setVisibility(View.GONE);
		// Badges are hidden here and shown again only when a message count reply arrives, so
		// counts from an earlier visit do not linger.
		mForMyAdoptionCountTxt.setVisibility(View.GONE);
		mForMyReplyCountTxt.setVisibility(View.GONE);
		mSystemMsgCountTxt.setVisibility(View.GONE);
		if (isSelf) {
			LevelInfo levelInfo = new LevelInfo();
			// The level is recomputed from the rank score and written back into the global user;
			// mLevelTxt was filled above, so it shows the stored level id until the next initData.
			mUserInfo.setLevelId(levelInfo.getLevelIdByScore(mUserInfo
					.getRankScore()));
			int levelItem = levelInfo.getLevelItemByLevelId(mUserInfo
					.getLevelId());
			// A level item of 100 hides the progress block instead of showing a next level.
			if (levelItem == 100) {
				mUserLevelLayout.setVisibility(View.GONE);
			} else {
				mUserLevelLayout.setVisibility(View.VISIBLE);
				// The bar measures the score within the current level against that level's span,
				// while the text shows the total score over the next level's total: a score of 120
				// with a next total of 200 reads "120/200".
				mLevelProgress.setMax(levelInfo
						.getUpgraNextLevelScoreByItem(levelItem));// 设置升级进度最大值
				mLevelProgress.setProgress(levelInfo
						.getCurrentLevelScoreByScore(mUserInfo.getRankScore()));
				mLevelIntegralTxt.setText(mUserInfo.getRankScore() + "/"
						+ levelInfo.getNextLevelAllScoreByItem(levelItem));
				mCurrentLevelNameTxt.setText(levelInfo
						.getCurrentLevelNameByItem(levelItem));
				mNextLevelNameTxt.setText(levelInfo
						.getNextLevelNameByItem(levelItem));
				mCurrentLevelTxt.setText(levelInfo
						.getCurrentLevelIdByItem(levelItem));
				mNextLevelTxt
						.setText(levelInfo.getNextLevelIdByItem(levelItem));
			}
		}
	}

	/**
	 * 设置消息通知
	 */
	private void setMsgNotify(int[] counts) {
		// Each count drives badge i: above 99 shows an ellipsis, 1 to 99 shows the number, and
		// zero or less hides it. For {3, 0, 150} the first badge reads "3", the second is hidden,
		// the third reads "…" and the fourth keeps its state. An array longer than four entries
		// makes get throw.
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] > 0) {
				mMsgTxtList.get(i).setVisibility(View.VISIBLE);
				if (counts[i] > 99) {
					mMsgTxtList.get(i).setText("…");
				} else {
					mMsgTxtList.get(i).setText(counts[i] + "");
				}
			} else {
				mMsgTxtList.get(i).setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// One intent per tap, set up by the case matching the clicked view's id; ids with no case
		// do nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backIgb:
			finish();
			break;
		case R.id.loginBtn:
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.isMoreIgb:
			// The more button is made visible only after a successful fetch, so mUserInfo is set
			// when this runs.
			intent.putExtra("data", mUserInfo);
			intent.setClass(this, OtherUserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.editBtn:
			if (isSelf) {
				if (BxbwApplication.userInfo.isLogin()) {
					intent.setClass(this, UserInfoEditActivity.class);
					startActivity(intent);
				} else {
					CustomToast.showToast(this, getResources().getString(
							R.string.no_login_prompt));
				}
			} else {
				// Sends the current follow state so the server can toggle it; if the profile has
				// not loaded yet, the tap retries the fetch with the loading dialog instead.
				if (isSuccess) {
					mFollowDialog.show();
					new SubmitFollowThread(this, mHandler,
							HANDLER_MSG_SUBMIT_FOLLOW, mUserInfo.getUserId(),
							0, mUserInfo.isFollow()).start();
				} else {
					CustomToast.showToast(this, "还未获取到用户信息，请稍候操作！");
					mLoadingDialog.show();
					new GetUserInfoThread(this, mHandler,
							HANDLER_MSG_GET_USER_INFO, mUserId).start();
				}
			}
			break;
		case R.id.followLayout:
			if (BxbwApplication.userInfo.isLogin()) {
				intent.setClass(this, FansActivity.class);
				// The list screens receive the viewed user's id, so the same screens serve both
				// own and other profiles.
				intent.putExtra("user_id", mUserId);
				intent.putExtra("type", FansInfo.TYPE_FOLLOW);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(
						R.string.no_login_prompt));
			}
			break;
		case R.id.fansLayout:
			if (BxbwApplication.userInfo.isLogin()) {
				intent.setClass(this, FansActivity.class);
				intent.putExtra("user_id", mUserId);
				intent.putExtra("type", FansInfo.TYPE_FANS);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(
						R.string.no_login_prompt));
			}
			break;
		case R.id.myQuestBtn:
			if (BxbwApplication.userInfo.isLogin()) {
				intent.setClass(this, MyQuestActivity.class);
				intent.putExtra("user_id", mUserId);
				intent.putExtra("type", QuestInfo.QUEST_TYPE_MY_QUEST);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(
						R.string.no_login_prompt));
			}
			break;
		case R.id.myAnswerBtn:
			if (BxbwApplication.userInfo.isLogin()) {
				intent.setClass(this, MyAnswerActivity.class);
				intent.putExtra("user_id", mUserId);
				intent.putExtra("type", QuestInfo.QUEST_TYPE_MY_ANSWER);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(
						R.string.no_login_prompt));
			}
			break;
		case R.id.myShareBtn:
			if (BxbwApplication.userInfo.isLogin()) {
				intent.setClass(this, MyShareActivity.class);
				intent.putExtra("user_id", mUserId);
				intent.putExtra("type", QuestInfo.QUEST_TYPE_MY_SHARE);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(
						R.string.no_login_prompt));
			}
			break;
		case R.id.forMyAnswerBtn:// 回答了我
			// The message screens are passed no user id, unlike the list screens above.
			if (BxbwApplication.userInfo.isLogin()) {
				intent.setClass(this, ReplyAnswerActivity.class);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(
						R.string.no_login_prompt));
			}
			break;
		case R.id.forMyAdoptionBtn:// 采纳了我
			if (BxbwApplication.userInfo.isLogin()) {
				intent.setClass(this, ReplyAdoptionActivity.class);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(
						R.string.no_login_prompt));
			}
			break;
		case R.id.forMyReplyBtn:// 回复了我
			if (BxbwApplication.userInfo.isLogin()) {
				intent.setClass(this, ReplyForMeActivity.class);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(
						R.string.no_login_prompt));
			}
			break;
		case R.id.systemMsgBtn:// 系统消息
			if (BxbwApplication.userInfo.isLogin()) {
				intent.setClass(this, SysNotifyActivity.class);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(
						R.string.no_login_prompt));
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The own profile is refreshed from the global user on every resume, so any change made to
		// it while another screen was on top shows on return.
		if (isSelf) {
			initData();
			if (!BxbwApplication.userInfo.isLogin()) {
				mLoginLayout.setVisibility(View.VISIBLE);
			} else {
				mLoginLayout.setVisibility(View.GONE);
			}
			if (BxbwApplication.userInfo.isLogin()) {
				// Runs after initData, whose badge reset would otherwise hide the fresh counts.
				new GetMsgNotifyThread(this, mHandler, HANDLER_MSG_GET_MSG_NOTIFY).start();
			}
			// Re-synced because the signed-in user can change, for example after logging in from
			// the overlay, and the list screens read mUserId.
			mUserId = BxbwApplication.userInfo.getUserId();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued replies so handleMessage does not update views or dialogs of a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		// Dismissing a showing dialog here avoids Android's leaked window error when the activity
		// goes away.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (mFollowDialog.isShowing()) {
			mFollowDialog.dismiss();
		}
		// Only a hint to the runtime; the collector may ignore it.
		System.gc();
	}
}
