/*
 * Full-screen welcome pager of three image fragments, with a row of three dot views that follows
 * the current page. initIgv must run before initVpr, because initVpr reads mTots and would fail on
 * a null list otherwise. The page-change listener keeps the dots in step: the dot at the shown
 * position has selected set to false, and every other dot has it set to true.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.adapter.FragPagerAdp;

import java.util.ArrayList;
import java.util.List;

/*
 * 欢迎页Activity
 */
public class WelcomePageActivity extends FragmentActivity {
	private ViewPager mWelcomeVpr; // 欢迎页的viewpager

	private List<Fragment> mFragList = new ArrayList<Fragment>(); // fragment的List
	private ImageView mOneDotIgv;
	private ImageView mTwoDotIgv;
	private ImageView mThreeDotIgv;

	private ArrayList<View> mTots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.atv_welcome);

		initIgv();
		initVpr();
	}

	/**
	 * @Description 初始化ViewPager
	 */
	void initVpr() {
		// 获得ViewPager容器
		mWelcomeVpr = (ViewPager) findViewById(R.id.welcomeVpr);
		// Keeps one page on each side of the current page, so from the middle page all three
		// fragments stay alive.
		mWelcomeVpr.setOffscreenPageLimit(1);
		// 创建fragment
		Fragment frag0 = new WelcomeFragment(R.drawable.welcome_first);
		Fragment frag1 = new WelcomeFragment(R.drawable.welcome_second);
		Fragment frag2 = new WelcomeFragment(R.drawable.welcome_third);

		// 将三个fragment加入List
		mFragList.add(frag0);
		mFragList.add(frag1);
		mFragList.add(frag2);

		// 配置适配器
		mWelcomeVpr.setAdapter(new FragPagerAdp(getSupportFragmentManager(),
				mFragList));
		mWelcomeVpr.setCurrentItem(0);
		// Sets the dots by hand to match page 0, using the same pattern as onPageSelected: only
		// the current dot is unselected.
		mTots.get(0).setSelected(false);
		mTots.get(1).setSelected(true);
		mTots.get(2).setSelected(true);

		mWelcomeVpr.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// E.g. moving to position 2 sets dots 0 and 1 to selected and dot 2 to unselected.
				for (int i = 0; i < mTots.size(); i++) {
					if (i == position) {
						mTots.get(i).setSelected(false);
					} else {
						mTots.get(i).setSelected(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	void initIgv() {
		mOneDotIgv = (ImageView) findViewById(R.id.oneDotIgv);
		mTwoDotIgv = (ImageView) findViewById(R.id.twoDotIgv);
		mThreeDotIgv = (ImageView) findViewById(R.id.threeDotIgv);

		mTots = new ArrayList<View>();
		mTots.add(mOneDotIgv);
		mTots.add(mTwoDotIgv);
		mTots.add(mThreeDotIgv);
	}
}
