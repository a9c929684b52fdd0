/*
 * Builds a footer view from a layout resource once, in the constructor, and keeps its progress bar
 * and text view so they can be switched later. The caller attaches the view returned by
 * getNoMoreLayout and then changes its look only through setState. setState shows a loading look,
 * an end-of-list look or a hidden look by changing visibility and text on those same two child
 * views.
 */
package com.ralbebex.bxbwapp.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;

public class NoMoreLayoutOperate {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_NO_MORE = 2;
	public static final int STATE_HIDE = 3;

	private Context mContext;
	private LayoutInflater mInflater;

	private RelativeLayout mNoMoreLayout;
	private ProgressBar mProgressBar;
	private TextView mNoMMoreTxt;
	private boolean isMore;

	public NoMoreLayoutOperate(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		// Inflated with no parent, so nothing is attached here; the caller places the returned
		// view.
		mNoMoreLayout = (RelativeLayout) mInflater.inflate(
				R.layout.no_more_layout, null);
		mProgressBar = (ProgressBar) mNoMoreLayout.findViewById(R.id.pbr);
		mNoMMoreTxt = (TextView) mNoMoreLayout.findViewById(R.id.txt);

	}

	public RelativeLayout getNoMoreLayout() {
		return mNoMoreLayout;
	}

	/**
	 * STATE_NORMAL and any unknown value change nothing, so the previous look stays. The other
	 * states set both children explicitly, so they can be applied in any order.
	 */
	public void setState(int state) {
		switch (state) {
		case STATE_NORMAL:
			break;
		case STATE_LOADING:
			mProgressBar.setVisibility(View.VISIBLE);
			mNoMMoreTxt.setVisibility(View.VISIBLE);
			mNoMMoreTxt.setText("正在加载...");
			break;
		case STATE_NO_MORE:
			mProgressBar.setVisibility(View.GONE);
			mNoMMoreTxt.setVisibility(View.VISIBLE);
			mNoMMoreTxt.setText("没有更多了噢");
			break;
		case STATE_HIDE:
			mProgressBar.setVisibility(View.GONE);
			mNoMMoreTxt.setVisibility(View.GONE);
			break;

		}
	}

}
