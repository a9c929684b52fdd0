/*
 * Hosts two GroupFragment pages, recommended groups and the user's own groups, in a ViewPager with
 * two tab buttons that track the current page. Button clicks and page swipes both pass through
 * setGroupType, which sets the buttons' selected state and mGroupType. The back key is consumed
 * and turned into a local broadcast instead of closing the activity.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.content.Intent;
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
import com.ralbebex.bxbwapp.main.entity.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 社团
 */

public class GroupActivity extends FragmentActivity implements View.OnClickListener {
    private Button mRecommendBtn;
    private Button mMineBtn;

    private ViewPager mGroupVpr;
    /**
     * Page order matters: index 0 holds the recommended fragment and index 1 holds the mine
     * fragment, matching the setCurrentItem calls in onClick.
     */
    private List<Fragment> mFragList = new ArrayList<Fragment>();

    //社团类型，0：推荐  1：我的社团
    private int mGroupType = GroupInfo.GROUP_MINE;

    private LocalBroadcastManager mBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBroadcastManager = LocalBroadcastManager.getInstance(this);

        initView();
        initvpr();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_group);

        mRecommendBtn = (Button) findViewById(R.id.recommendBtn);
        mRecommendBtn.setOnClickListener(this);
        mMineBtn = (Button) findViewById(R.id.mineBtn);
        mMineBtn.setOnClickListener(this);

        mGroupVpr = (ViewPager) findViewById(R.id.groupVpr);
    }

    private void initvpr() {
        // Keeps one page on each side alive, so with two pages neither fragment is destroyed when
        // switching.
        mGroupVpr.setOffscreenPageLimit(1);

        Fragment recommendFrag = new GroupFragment(GroupInfo.GROUP_RECOMMEND);
        Fragment mineFrag = new GroupFragment(GroupInfo.GROUP_MINE);

        mFragList.add(recommendFrag);
        mFragList.add(mineFrag);

        FragPagerAdp adp = new FragPagerAdp(getSupportFragmentManager(), mFragList);
        mGroupVpr.setAdapter(adp);
        // The pager starts at item 0, so the recommend button is marked to match it.
        setGroupType(GroupInfo.GROUP_RECOMMEND);

        mGroupVpr.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Passes the page index straight through, which works only while the GroupInfo
                // constants equal the page indices. Any other value matches no case and leaves the
                // buttons unchanged.
                setGroupType(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Unknown type values fall through the switch and change nothing.
     */
    private void setGroupType(int type) {
        switch (type) {
            case GroupInfo.GROUP_RECOMMEND:
                mRecommendBtn.setSelected(true);
                mMineBtn.setSelected(false);
                mGroupType = GroupInfo.GROUP_RECOMMEND;
                break;
            case GroupInfo.GROUP_MINE:
                mRecommendBtn.setSelected(false);
                mMineBtn.setSelected(true);
                mGroupType = GroupInfo.GROUP_MINE;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true keeps the activity from finishing. Handling is left to whatever
            // receiver is registered for this action.
            mBroadcastManager.sendBroadcast(new Intent("com.ralbebex.bxbwapp.main.broadcast.back.quit.app"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Clicks mark the button and move the pager to that page.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.recommendBtn:
                setGroupType(GroupInfo.GROUP_RECOMMEND);
                mGroupVpr.setCurrentItem(0);
                break;
            case R.id.mineBtn:
                setGroupType(GroupInfo.GROUP_MINE);
                mGroupVpr.setCurrentItem(1);
                break;
        }
    }
}
