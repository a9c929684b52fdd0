/*
 * ViewPager adapter whose pages are the given fragments, in list order. It keeps the caller's list
 * reference, so changes to that list affect the pager.
 */
package com.ralbebex.bxbwapp.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以Fragment列表为页面的ViewPager适配器
 */
public class FragPagerAdp extends FragmentPagerAdapter {

	private List<Fragment> mFragList;

	public FragPagerAdp(FragmentManager fm, List<Fragment> fragList) {
		super(fm);
		mFragList = fragList;
	}

	@Override
	public Fragment getItem(int position) {
		// position must lie between 0 and getCount() - 1, or the list throws.
		return mFragList.get(position);
	}

	@Override
	public int getCount() {
		return mFragList.size();
	}
}
