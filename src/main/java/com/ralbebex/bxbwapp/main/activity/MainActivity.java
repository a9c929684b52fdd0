/*
 * Hosts four tab screens in a TabHost and keeps the header, bottom icons and left drawer in step
 * with the selected tab through setTabCurrent. The drawer lists followed subjects and five
 * hot-subject buttons, reloaded from SubjectDb on every onResume. Picking a subject closes the
 * drawer and sends it out as a local broadcast. The back-quit broadcast is received only between
 * onResume and onPause and is passed to mHandler, which returns to the question tab or finishes
 * after a second press within 2 seconds. Results from the search and setup screens are turned into
 * a search broadcast or a jump to the login screen.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.adapter.MenuSubjectLtvAdp;
import com.ralbebex.bxbwapp.main.db.SubjectDb;
import com.ralbebex.bxbwapp.main.entity.SubjectInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.thread.AddSubjectThread;
import com.ralbebex.bxbwapp.main.util.BaseHelper;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen hosting the four tabs. It switches the header and bottom icons between four
 * items, keeps the left subject drawer and relays picks from it to other screens through local
 * broadcasts.
 */
public class MainActivity extends TabActivity implements OnClickListener {
	/**
	 * Only action in mFilter; each one received is turned into a HANDLER_BROAD_BACK_MSG for
	 * mHandler, which applies the two-press exit rule.
	 */
	public static final String BROADCAST_MSG_BACK_QUIT_APP = "com.ralbebex.bxbwapp.main.broadcast.back.quit.app";/**返回双击退出*/
	/**
	 * Sent from onActivityResult with the search key string under the "data" extra.
	 */
	public static final String BROADCAST_MSG_SEARCH_QUEST_FROM_MAIN = "com.ralbebex.bxbwapp.main.broadcast.msg.search.quest.from.main"; /**主页面:搜索问题*/
	/**
	 * Sent when a drawer subject or hot button is picked; the chosen SubjectInfo travels under the
	 * "data" extra.
	 */
	public static final String BROADCAST_MSG_CHOOSE_SUBJECT_FROM_MAIN = "com.ralbebex.bxbwapp.main.broadcast.choose.subject.from.main";/**主页面:选择科目*/
	
	/**
	 * Message what value passed from mReceiver to mHandler.
	 */
	private final int HANDLER_BROAD_BACK_MSG = 1;/**后退:广播消息*/
	
	private final static int REQUEST_CODE_LOGIN = 1;/**登录请求代码*/
	/**
	 * Used by the search button; a matching result code is relayed as
	 * BROADCAST_MSG_SEARCH_QUEST_FROM_MAIN.
	 */
	private final static int REQUEST_CODE_SEARCH_QUEST = 2;/**搜索问题请求代码*/
	/**
	 * Used by the setup button; RESULT_OK on return leads to the login screen and finishes this
	 * activity.
	 */
	private final static int REQUEST_CODE_SETUP_LOGIN_OUT = 3;/**设置退出登录请求代码*/
	
	/**
	 * These values are also TabHost indexes and indexes into mFunIgbList, so they must match the
	 * tab order in initTab and the add order in initView.
	 */
	private final static int MAIN_ITEM_QUEST = 0;/**底部菜单:问题*/
	private final static int MAIN_ITEM_GROUP = 1;/**底部菜单:话题*/
	private final static int MAIN_ITEM_NOTES = 2;/**底部菜单:笔记*/
	private final static int MAIN_ITEM_SETUP = 3;/**底部菜单:设置*/
	
	//总体
	private static int mCurrentItem = MAIN_ITEM_QUEST;/**当前点击项目*/
	private TabHost mTabHost;/**TAB*/
	
	
	
	//顶部
	private RelativeLayout mTitleLayout;/**标题背景*/
	private TextView mTitleTxt;/**标题文字*/
	private ImageButton mMenuIgb;/**菜单*/
	private ImageButton mSearchIgb;/**搜索*/
	private ImageButton mPublishIgb;/**发布*/
	private ImageButton mSetupIgb;/**设置*/
	
	//底部
	private ImageView mQuestIgv;/**问题*/
	private ImageView mGroupIgv;/**圈子*/
	private ImageView mNotesIgv;/**笔记*/
	private ImageView mSetupIgv;/**设置*/
	private ImageView mPostsIgv;/**发布*/
	
	/**
	 * Title of the question tab; starts as the app name and becomes the name of the last subject
	 * picked in the drawer list.
	 */
	private String questSubjectName;/**问题科目*/
	
	//MenuLayout
	private DrawerLayout mDrawerLayout;/**抽屉布局*/
	private ActionBarDrawerToggle mDrawerToggle;/**主页面布局监听器*/
	private RelativeLayout mUserLayout;/**用户布局(左侧抽屉)*/
	private ImageView mIconIgv;/**头像*/
	private TextView mUserTxt;/**用户*/
	private Button mHotOneBtn;/**1*/
	private Button mHotTwoBtn;/**2*/
	private Button mHotThreeBtn;/**3*/
	private Button mHotFourBtn;/**4*/
	private Button mHotFiveBtn;/**5*/
	private ListView mMenuLtv;/**菜单栏列表*/
	
	private MenuSubjectLtvAdp mMenuAdp;/**菜单列表适配器*/

	/**
	 * Time of the back press that showed the exit toast; 0 until then, so the first press always
	 * shows the toast.
	 */
	private long mExitTime;/**退出时间*/
	
	//广播
	private LocalBroadcastManager mBroadManager;
	private IntentFilter mFilter = new IntentFilter();
	/**
	 * Holds the five bottom icons in the order quest, group, notes, setup, posts; setTabCurrent
	 * touches only the first four.
	 */
	private List<ImageView> mFunIgbList = new ArrayList<ImageView>();
	/**
	 * First entry is always the synthetic "全部" item. The adapter holds this same list, so it is
	 * edited in place and then notified.
	 */
	private List<SubjectInfo> mMenuSubjectList = new ArrayList<SubjectInfo>();/**菜单列表*/
	/**
	 * Hot button i sends entry i of this list.
	 */
	private List<SubjectInfo> mHotSubjectList = new ArrayList<SubjectInfo>();/**热门科目列表*/
	private List<Button> mHotBtnList = new ArrayList<Button>();/**热门按钮列表*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		//注册广播接收器
		mFilter.addAction(BROADCAST_MSG_BACK_QUIT_APP);//返回:退出
		mBroadManager = LocalBroadcastManager.getInstance(this);
		
		//初始化
		mCurrentItem = getIntent().getIntExtra("msgIntent", MAIN_ITEM_QUEST);
		// Must be set before setTabCurrent, which writes it into the title when the question tab
		// is shown.
		questSubjectName = getResources().getString(R.string.app_name);
		// initView must run first: it sets the content view and finds every view that the next
		// three calls use.
		initView();//初始化控件
		initMenuLtv();//初始化菜单栏列表
		initTab();//初始化TAB
		// mCurrentItem was read from the "msgIntent" extra and defaults to the question tab.
		setTabCurrent(mCurrentItem);//设置选项卡
		
		//检查更新(不限于WIFI网络)
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// Checks for updates on any network, not only Wi-Fi.
		UmengUpdateAgent.update(this);
	}
	
	/**
	 * requestWindowFeature must come before setContentView; Android throws if it is called after
	 * content has been added.
	 */
	private void initView() {
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_main);
		
		//判断是否是第一次启动
		SharedPreferences sp = getSharedPreferences("friend_first", Context.MODE_PRIVATE);
		// Defaults to true, so the flag is written as false on the first run only; nothing else
		// here reads it.
		boolean isFristStart = sp.getBoolean("friend_first", true);
		if(isFristStart) {//如果第一次启动，则记录已启动
			SharedPreferences.Editor editor = getSharedPreferences("friend_first", Context.MODE_PRIVATE).edit();
			editor.putBoolean("friend_first", false);
			editor.commit();
		}
				
		//初始化顶部组件
		mTitleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		mTitleTxt = (TextView)findViewById(R.id.titleTxt);
		mMenuIgb = (ImageButton)findViewById(R.id.menuIgb);
		mMenuIgb.setOnClickListener(this);
		mSearchIgb = (ImageButton)findViewById(R.id.searchIgb);
		mSearchIgb.setOnClickListener(this);
		mSetupIgb = (ImageButton)findViewById(R.id.setupIgb);
		mSetupIgb.setOnClickListener(this);
		mPublishIgb = (ImageButton)findViewById(R.id.publishIgb);
		// Publishing needs a login, the same check as the posts icon in onClick.
		mPublishIgb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BxbwApplication.userInfo.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, QuestPublishActivity.class);
					startActivity(intent);
				} else {
					CustomToast.showToast(MainActivity.this, getResources().getString(R.string.no_login_prompt));
				}
			}
		});
		
		//初始化底部组件
		mQuestIgv = (ImageView)findViewById(R.id.questIgv);
		mGroupIgv = (ImageView)findViewById(R.id.groupIgv);
		mNotesIgv = (ImageView)findViewById(R.id.notesIgv);
		mSetupIgv = (ImageView)findViewById(R.id.setupIgv);
		mPostsIgv = (ImageView)findViewById(R.id.postsIgv);
		mQuestIgv.setOnClickListener(this);
		mGroupIgv.setOnClickListener(this);
		mNotesIgv.setOnClickListener(this);
		mSetupIgv.setOnClickListener(this);
		mPostsIgv.setOnClickListener(this);
		// Add order fixes the indexes: 0 to 3 match the MAIN_ITEM constants and the posts icon
		// sits at 4.
		mFunIgbList.add(mQuestIgv);
		mFunIgbList.add(mGroupIgv);
		mFunIgbList.add(mNotesIgv);
		mFunIgbList.add(mSetupIgv);
		mFunIgbList.add(mPostsIgv);
		
		//Layout
		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
		mUserLayout = (RelativeLayout)findViewById(R.id.userLayout);
		DrawerLayout.LayoutParams userLayoutParams =(DrawerLayout.LayoutParams)mUserLayout.getLayoutParams();   
		// Drawer width is two thirds of the screen width, divided first: 1080/3*2 gives 720,
		// 1000/3*2 gives 333*2 = 666.
		userLayoutParams.width = BaseHelper.getPhoneWidth(this)/3*2;//设置当前控件宽度     
		mUserLayout.setLayoutParams(userLayoutParams);//设置属性
		mMenuLtv = (ListView)mUserLayout.findViewById(R.id.menuLtv);
		RelativeLayout userInfoLayout = (RelativeLayout)mUserLayout.findViewById(R.id.userInfoLayout);
		userInfoLayout.setOnClickListener(this);
		mIconIgv = (ImageView)mUserLayout.findViewById(R.id.iconIgv);
		mUserTxt = (TextView)mUserLayout.findViewById(R.id.userTxt);
		TextView promptTxt = (TextView)mUserLayout.findViewById(R.id.promptTxt);
		promptTxt.setOnClickListener(this);
		mHotOneBtn = (Button)mUserLayout.findViewById(R.id.hotOneBtn);
		mHotTwoBtn = (Button)mUserLayout.findViewById(R.id.hotTwoBtn);
		mHotThreeBtn = (Button)mUserLayout.findViewById(R.id.hotThreeBtn);
		mHotFourBtn = (Button)mUserLayout.findViewById(R.id.hotFourBtn);
		mHotFiveBtn = (Button)mUserLayout.findViewById(R.id.hotFiveBtn);
		// Add order maps buttons to mHotSubjectList indexes 0 to 4.
		mHotBtnList.add(mHotOneBtn);
		mHotBtnList.add(mHotTwoBtn);
		mHotBtnList.add(mHotThreeBtn);
		mHotBtnList.add(mHotFourBtn);
		mHotBtnList.add(mHotFiveBtn);
		mHotOneBtn.setOnClickListener(this);
		mHotTwoBtn.setOnClickListener(this);
		mHotThreeBtn.setOnClickListener(this);
		mHotFourBtn.setOnClickListener(this);
		mHotFiveBtn.setOnClickListener(this);

		//绑定抽屉布局事件
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_launcher, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
			}
			
			public void onDrawerOpened(View drawerView) {
			}	
		};
		// The toggle's open and close callbacks are empty; it is only registered as the drawer
		// listener.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	
	/**
	 * 初始化菜单栏列表
	 */
	private void initMenuLtv() {
		// The adapter shares mMenuSubjectList, so updateMenuData and cancelClick change the list
		// and then call notifyDataSetChanged.
		mMenuAdp = new MenuSubjectLtvAdp(this, mMenuSubjectList);
		mMenuLtv.setAdapter(mMenuAdp);
		mMenuLtv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//关闭抽屉
				mDrawerLayout.closeDrawer(Gravity.START);
				
				//发送广播
				Intent intent = new Intent(BROADCAST_MSG_CHOOSE_SUBJECT_FROM_MAIN);
				// Position indexes mMenuSubjectList, where 0 is the "全部" item with an empty id.
				// The title is updated before the tab switch so the header shows the new name, and
				// the broadcast follows.
				intent.putExtra("data", mMenuSubjectList.get(position));
				questSubjectName = mMenuSubjectList.get(position).getName();
				setTabCurrent(MAIN_ITEM_QUEST);//切换到问题页面
				mBroadManager.sendBroadcast(intent);
			}
		});
		// Unfollowing removes the subject from the local database, starts AddSubjectThread with
		// ACTION_DELETE, then drops the row from the list.
		mMenuAdp.setMenuSubjectLtvAdpClickListener(new MenuSubjectLtvAdp.MenuSubjectLtvAdpClickListener() {
			@Override
			public void cancelClick(int position, SubjectInfo subjectInfo) {
				SubjectDb subjectDb = new SubjectDb(MainActivity.this);
				subjectDb.deleteAttentionById(mMenuSubjectList.get(position).getId());
				new AddSubjectThread(MainActivity.this, subjectInfo.getId(), AddSubjectThread.ACTION_DELETE).start();
				mMenuSubjectList.remove(position);
				mMenuAdp.notifyDataSetChanged();
			}
		});
		
		// When scrolling stops, snaps the list so the first visible row sits at the top. For
		// example, stopping with row 3 half off screen shows row 3 in full at the top.
		mMenuLtv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Skipped when the last row is visible, so snapping cannot hide the bottom of the
				// list.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() != view.getCount() - 1) {
					mMenuLtv.setSelectionFromTop(view.getFirstVisiblePosition(),0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * 初始化TAB
	 */
	void initTab() {
        // Tabs are plain Intents to the four tab activities and carry no indicator text, because
        // the bottom icons act as the tab bar.
        mTabHost = getTabHost();
        // Clearing first means a repeated call never adds the tabs twice. Tabs 0 to 3 follow the
        // bottom items: QuestActivity, GroupActivity, NotesActivity and MineActivity.
        mTabHost.clearAllTabs();
        
        mTabHost.addTab(mTabHost.newTabSpec("0")
                .setIndicator("")
                .setContent(new Intent(this, QuestActivity.class)));  
        mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator("").setContent(new Intent(this, GroupActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator("").setContent(new Intent(this, NotesActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec("3").setIndicator("").setContent(new Intent(this, MineActivity.class)));
	}
	
	/**
	 * 设置选项
	 * @param position:选项值
	 */
	private void setTabCurrent(int position) {
		// Stores the value before clamping, so -1 is stored while tab 0 is shown. mHandler then
		// sees a non-question item and switches tabs instead of counting toward exit.
		mCurrentItem = position;
		// Clamps to the four tab indexes 0 to 3.
		if(position<0) {
			position = 0;
		}
		if(position>3) {
			position = 3;
		}
		mTabHost.setCurrentTab(position);

		//底部菜单状态设置
		for(int i=0;i<4;i++) {
			// Only indexes 0 to 3 are updated, so the posts icon at index 4 keeps its own state.
			if(i==position) {
				mFunIgbList.get(i).setSelected(true);
			} else {
				mFunIgbList.get(i).setSelected(false);
			}
		}
		// The drawer can be swiped open only on the question tab and stays locked closed
		// elsewhere.
		if (position == MAIN_ITEM_QUEST) {
			//允许滑动窗口菜单滑出
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			//禁止滑动窗口菜单滑出
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		
		//顶部图标设置
		switch(position) {
		//问题
		case MAIN_ITEM_QUEST:
			mTitleLayout.setVisibility(View.VISIBLE);
			mTitleTxt.setText(questSubjectName);
			mMenuIgb.setVisibility(View.VISIBLE);
			mSearchIgb.setVisibility(View.GONE);
			mSetupIgb.setVisibility(View.GONE);
			break;
		//话题
		case MAIN_ITEM_GROUP:
			mTitleLayout.setVisibility(View.GONE);
			
			// The title layout is hidden here even though its text is set.
			mTitleTxt.setText("圈子");
			mMenuIgb.setVisibility(View.GONE);
			mSearchIgb.setVisibility(View.GONE);
			mSetupIgb.setVisibility(View.GONE);
			break;
		//笔记
		case MAIN_ITEM_NOTES:
			// Only hides the title; the header buttons keep whatever state the previous tab left.
			mTitleLayout.setVisibility(View.GONE);

			break;
		//设置
		case MAIN_ITEM_SETUP:
			mTitleLayout.setVisibility(View.VISIBLE);
			
			mTitleTxt.setText("我的");
			mMenuIgb.setVisibility(View.GONE);
			mSearchIgb.setVisibility(View.GONE);
			mSetupIgb.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id for every listener that registered this activity in initView.
		int viewId = v.getId();
		if (R.id.questIgv == viewId) {//问题
			setTabCurrent(MAIN_ITEM_QUEST);
		} else if (R.id.groupIgv == viewId) {//话题
			setTabCurrent(MAIN_ITEM_GROUP);
		} else if(R.id.postsIgv == viewId) {//发布
			if (BxbwApplication.userInfo.isLogin()) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, QuestPublishActivity.class);
				startActivity(intent);
			} else {
				CustomToast.showToast(this, getResources().getString(R.string.no_login_prompt));
			}
		} else if (R.id.notesIgv == viewId) {//笔记
			setTabCurrent(MAIN_ITEM_NOTES);
		} else if (R.id.setupIgv == viewId) {//设置界面
			setTabCurrent(MAIN_ITEM_SETUP);
		} else if (R.id.menuIgb == viewId) {
			// The menu button toggles the drawer.
			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mDrawerLayout.closeDrawer(Gravity.START);//关闭左侧抽屉
			} else {
				mDrawerLayout.openDrawer(Gravity.START);//打开左侧抽屉
			}
		} else if (R.id.searchIgb == viewId) {
			Intent intent = new Intent();
			intent.setClass(this, SearchQuestActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SEARCH_QUEST);
		} else if (R.id.setupIgb == viewId) {
			Intent intent = new Intent();
			intent.setClass(this, SetupActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SETUP_LOGIN_OUT);
		} else if (R.id.userInfoLayout == viewId) {//用户信息
			Intent intent = new Intent();
			intent.setClass(this, MineActivity.class);
			// The profile screen receives the current user id under "user_id".
			intent.putExtra("user_id", BxbwApplication.userInfo.getUserId());
			startActivity(intent);
		} else if (R.id.hotOneBtn == viewId) {
			//关闭抽屉
			mDrawerLayout.closeDrawer(Gravity.START);
			//发送广播
			Intent intent = new Intent(BROADCAST_MSG_CHOOSE_SUBJECT_FROM_MAIN);
			// Unlike list picks, hot buttons neither change the title nor switch tabs; they only
			// close the drawer and broadcast.
			intent.putExtra("data", mHotSubjectList.get(0));
			mBroadManager.sendBroadcast(intent);
		} else if (R.id.hotTwoBtn == viewId) {
			//关闭抽屉
			mDrawerLayout.closeDrawer(Gravity.START);
			//发送广播
			Intent intent = new Intent(BROADCAST_MSG_CHOOSE_SUBJECT_FROM_MAIN);
			intent.putExtra("data", mHotSubjectList.get(1));
			mBroadManager.sendBroadcast(intent);
		} else if (R.id.hotThreeBtn == viewId) {
			//关闭抽屉
			mDrawerLayout.closeDrawer(Gravity.START);
			//发送广播
			Intent intent = new Intent(BROADCAST_MSG_CHOOSE_SUBJECT_FROM_MAIN);
			intent.putExtra("data", mHotSubjectList.get(2));
			mBroadManager.sendBroadcast(intent);
		} else if (R.id.hotFourBtn == viewId) {
			//关闭抽屉
			mDrawerLayout.closeDrawer(Gravity.START);
			//发送广播
			Intent intent = new Intent(BROADCAST_MSG_CHOOSE_SUBJECT_FROM_MAIN);
			intent.putExtra("data", mHotSubjectList.get(3));
			mBroadManager.sendBroadcast(intent);
		}  else if (R.id.hotFiveBtn == viewId) {
			//关闭抽屉
			mDrawerLayout.closeDrawer(Gravity.START);
			//发送广播
			Intent intent = new Intent(BROADCAST_MSG_CHOOSE_SUBJECT_FROM_MAIN);
			intent.putExtra("data", mHotSubjectList.get(4));
			mBroadManager.sendBroadcast(intent);
		} else if (R.id.promptTxt == viewId) {//查看全部点击事件
			Intent intent = new Intent();
			intent.setClass(this, SubjectActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//注册广播接收器
		mBroadManager.registerReceiver(mReceiver, mFilter);
		
		//设置用户信息
		updateMenuData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//撤销广播接收器
		mBroadManager.unregisterReceiver(mReceiver);
	}
	
	/**
	 * 更新菜单数据
	 */
	public void updateMenuData() {
		//设置用户头像
		if (!BxbwApplication.userInfo.isLogin() || BxbwApplication.userInfo.getIconUrl().equals("")) {
			// The default icon is used when logged out or when the icon URL is empty.
			mIconIgv.setImageResource(R.drawable.icon_default);
		} else {
			UserInfo.setUserIconByIconPathAndIconUrl(this, mIconIgv, BxbwApplication.userInfo.getIconPath(), BxbwApplication.userInfo.getIconUrl());
		}
		
		//设置用户名
		if (BxbwApplication.userInfo.isLogin()) {
			mUserTxt.setVisibility(View.VISIBLE);
			mUserTxt.setText(BxbwApplication.userInfo.getNickname());
		} else {
			mUserTxt.setVisibility(View.VISIBLE);
			mUserTxt.setText("未登录");
		}
		
		//科目数据
		SubjectDb subjectDb = new SubjectDb(this);
		// Followed subjects fill the drawer list; hot subjects fill the five buttons.
		List<SubjectInfo> menuSubjectInfos = subjectDb.getSubjectInfos(SubjectDb.SUBJECT_TYPE_ATTENTION);
		List<SubjectInfo> hotSubjectInfos = subjectDb.getSubjectInfos(SubjectDb.SUBJECT_TYPE_HOT);
		
		//菜单列表
		mMenuSubjectList.clear();
		// Synthetic first entry with an empty id, always marked with attention 1.
		SubjectInfo allSubjectInfo = new SubjectInfo();
		allSubjectInfo.setId("");
		allSubjectInfo.setName("全部");
		allSubjectInfo.setIsAttention(1);
		mMenuSubjectList.add(allSubjectInfo);
		for(SubjectInfo subjectInfo : menuSubjectInfos) {
			// Sets attention 0 on every followed subject when logged in with more than one
			// followed, otherwise 1. For example, two followed subjects while logged in both get
			// 0, while a single one gets 1.
			if (menuSubjectInfos.size() > 1 && BxbwApplication.userInfo.isLogin() == true) {
				subjectInfo.setIsAttention(0);
			} else {
				subjectInfo.setIsAttention(1);
			}
			mMenuSubjectList.add(subjectInfo);
		}
		
		//热门列表
		mHotSubjectList.clear();
		for(SubjectInfo subjectInfo : hotSubjectInfos) {
			mHotSubjectList.add(subjectInfo);
		}
		
		// Notified after the list is rebuilt so the drawer shows the new rows.
		mMenuAdp.notifyDataSetChanged();
		
		//设置菜单热门科目按钮文本
		for (int i= 0; i<mHotBtnList.size(); i++) {
			// Reads mHotSubjectList by button index, one entry per hot button.
			mHotBtnList.get(i).setText(mHotSubjectList.get(i).getName());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE_LOGIN==requestCode && LoginActivity.RESULT_CODE_LOGIN_SUCCESS==resultCode) {
			
		} else if (REQUEST_CODE_SEARCH_QUEST==requestCode && SearchQuestActivity.RESULT_CODE_SEARCH_QUEST==resultCode) {//搜索问题
			// The search screen returns the key under "data", and it is forwarded under the same
			// extra name.
			String searchKey = data.getStringExtra("data");
			Intent intent = new Intent(BROADCAST_MSG_SEARCH_QUEST_FROM_MAIN);
			intent.putExtra("data", searchKey);
			mBroadManager.sendBroadcast(intent);
		} else if (REQUEST_CODE_SETUP_LOGIN_OUT==requestCode && Activity.RESULT_OK==resultCode) {//退出登录
			// After logout, opens LoginActivity with "is_start" set to true and finishes, so back
			// does not return here.
			Intent intent = new Intent();
			intent.putExtra("is_start", true);
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();//finish当前Activity
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back is always consumed, so the default finish never runs here; it only closes an open
	    // drawer. Exit goes through the back-quit broadcast.
	    boolean flag=false;  
	    switch (keyCode) {  
	    //后退
	    case KeyEvent.KEYCODE_BACK:
			flag=true;
			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mDrawerLayout.closeDrawer(Gravity.START);//关闭左侧抽屉
			}
	        break; 
	    default:  
	        // Every other key gets the default handling.
	        flag=super.onKeyDown(keyCode, event);  
	        break;  
	    }
	    return flag;  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so no queued back message acts on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Created as a field during construction on the main thread, so handleMessage runs on the UI
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_BROAD_BACK_MSG://广播返回消息
				if (mCurrentItem == MAIN_ITEM_QUEST) {
					// Two-press rule: a press at 10000 ms stores the time and shows the toast, a
					// press at 11500 ms finishes, and a press at 12500 ms would show the toast
					// again.
					if ((System.currentTimeMillis() - mExitTime) < 2000) {
						MainActivity.this.finish();// 退出程序
					} else {
						CustomToast.showToast(MainActivity.this, "再按一次退出程序");
						mExitTime = System.currentTimeMillis();
					}
				} else {//问题页面
					// On any other tab, back returns to the question tab instead of exiting.
					setTabCurrent(MAIN_ITEM_QUEST);
				}
				break;
			}
		}
	};
	
	/**广播接收器*/
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(BROADCAST_MSG_BACK_QUIT_APP)) {
				Message msg = new Message();
				msg.what = HANDLER_BROAD_BACK_MSG;
				// Work is handed to mHandler rather than done in the receiver.
				mHandler.sendMessage(msg);
			}
		}
	};
}
