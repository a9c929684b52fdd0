/*
 * Hosts three quest lists (unresolved, resolved, shared) in a ViewPager, with one button per page.
 * Button taps and page swipes both go through setPositionItem, which records the page as
 * mQuestType and marks exactly one button selected. Search and subject-choice broadcasts from the
 * main screen arrive over LocalBroadcastManager. They are re-sent under this activity's own
 * actions with mQuestType added as "type", so listeners learn which list they apply to. The
 * receiver is registered in onCreate and removed in onDestroy, and the back key sends a quit
 * broadcast instead of closing the screen.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.FragPagerAdp;

import java.util.ArrayList;
import java.util.List;

public class QuestActivity extends FragmentActivity implements
	View.OnClickListener {
	public static final String BROADCAST_MSG_SEARCH_QUEST_FROM_QUEST = "com.ralbebex.bxbwapp.main.broadcast.msg.search.quest.from.quest";
	public static final String BROADCAST_MSG_CHOOSE_SUBJECT_FROM_QUEST = "com.ralbebex.bxbwapp.main.broadcast.choose.subject.from.QUEST";

	public static final int QUEST_TYPE_UNRESOLVED = 0;
	public static final int QUEST_TYPE_RESOLVED = 1;
	public static final int QUEST_TYPE_SHARE = 2;

	/**
	 * Static, so the value is shared by every instance and survives recreation of the activity;
	 * only setPositionItem changes it.
	 */
	private static int mQuestType = QUEST_TYPE_UNRESOLVED;

	private Button mUnresolvedBtn, mResolvedBtn, mSharedBtn;

	private ViewPager mQuestVpr;
	private List<Fragment> mFragList = new ArrayList<Fragment>();
	private LocalBroadcastManager mBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		// mFilter and mReceiver are declared further down, but as instance field initializers they
		// are already built before onCreate runs.
		mFilter.addAction("com.ralbebex.bxbwapp.main.broadcast.choose.subject.from.main");
		mFilter.addAction("com.ralbebex.bxbwapp.main.broadcast.msg.search.quest.from.main");
		mBroadcastManager.registerReceiver(mReceiver, mFilter);
		initview();
		initVpr();
	}

	private void initview() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_quest);
		mUnresolvedBtn = (Button) findViewById(R.id.unresolvedBtn);
		mResolvedBtn = (Button) findViewById(R.id.resolvedBtn);
		mSharedBtn = (Button) findViewById(R.id.shareBtn);

		mUnresolvedBtn.setOnClickListener(this);
		mResolvedBtn.setOnClickListener(this);
		mSharedBtn.setOnClickListener(this);

		mQuestVpr = (ViewPager) findViewById(R.id.questVpr);
		// Marks the first button selected before the pager has an adapter; the pager also starts
		// on page 0, so the two agree.
		setPositionItem(0);
	}

	private void initVpr() {
		Fragment unresolvedFragment = new QuestUnresolvedFragment();
		Fragment resolvedFragment = new QuestResolvedFragment();
		Fragment shareFragment = new QuestShareFragment();

		mFragList.clear();
		// The list order fixes the page indexes, so pages 0, 1 and 2 match the QUEST_TYPE values
		// and the cases in setPositionItem and onClick.
		mFragList.add(unresolvedFragment);
		mFragList.add(resolvedFragment);
		mFragList.add(shareFragment);

		mQuestVpr.setAdapter(new FragPagerAdp(getSupportFragmentManager(),
				mFragList));

		mQuestVpr.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				setPositionItem(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Positions other than 0 to 2 leave the type and the buttons unchanged.
	 */
	private void setPositionItem(int pos) {
		switch (pos) {
		case 0:
			mQuestType = QUEST_TYPE_UNRESOLVED;
			mUnresolvedBtn.setSelected(true);
			mResolvedBtn.setSelected(false);
			mSharedBtn.setSelected(false);
			break;
		case 1:
			mQuestType = QUEST_TYPE_RESOLVED;
			mUnresolvedBtn.setSelected(false);
			mResolvedBtn.setSelected(true);
			mSharedBtn.setSelected(false);
			break;
		case 2:
			mQuestType = QUEST_TYPE_SHARE;
			mUnresolvedBtn.setSelected(false);
			mResolvedBtn.setSelected(false);
			mSharedBtn.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unresolvedBtn:
			mQuestVpr.setCurrentItem(0);
			// setCurrentItem fires onPageSelected only when the page actually changes, so this
			// direct call keeps the state right when the tapped button's page is already shown.
			setPositionItem(0);
			break;
		case R.id.resolvedBtn:
			mQuestVpr.setCurrentItem(1);
			setPositionItem(1);
			break;
		case R.id.shareBtn:
			mQuestVpr.setCurrentItem(2);
			setPositionItem(2);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the activity is not finished here; whichever
			// receiver listens for this action decides what happens next.
			Intent intent = new Intent("com.ralbebex.bxbwapp.main.broadcast.back.quit.app");
			mBroadcastManager.sendBroadcast(intent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private IntentFilter mFilter = new IntentFilter();
	BroadcastReceiver mReceiver = new MyBroadcastReceiver();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the manager stops delivering broadcasts to
		// this destroyed activity.
		mBroadcastManager.unregisterReceiver(mReceiver);
	}

	// Forwards search and subject broadcasts from the main screen, tagged with the current quest type
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.ralbebex.bxbwapp.main.broadcast.msg.search.quest.from.main")) {
				Intent searchIntent = new Intent(BROADCAST_MSG_SEARCH_QUEST_FROM_QUEST);
				searchIntent.putExtra("data",
						intent.getStringExtra("data"));
				// Read when the broadcast is delivered, so the type is the page shown at that
				// moment, e.g. 1 while the resolved page is open.
				searchIntent.putExtra("type", mQuestType);
				mBroadcastManager.sendBroadcast(searchIntent);
			} else if (intent.getAction().equals(
					"com.ralbebex.bxbwapp.main.broadcast.choose.subject.from.main")) {
				Intent chooseIntent = new Intent(BROADCAST_MSG_CHOOSE_SUBJECT_FROM_QUEST);
				// Subject data is carried as a Serializable, whereas the search text above is
				// copied as a String.
				chooseIntent.putExtra("data",
						intent.getSerializableExtra("data"));
				chooseIntent.putExtra("type", mQuestType);
				mBroadcastManager.sendBroadcast(chooseIntent);
			}
		}
	}
}
