/*
 * One page of the welcome pager, showing the image it is given. On the page whose image is
 * welcome_third, a start button appears. The button opens LoginActivity with is_start set to true
 * and finishes the host activity.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbebex.bxbwapp.R;

/*
 * 欢迎页的一页,最后一页可进入登录页
 */
@SuppressLint("ValidFragment")
public class WelcomeFragment extends Fragment {
	/**
	 * This is the image for the page, and comparing it to welcome_third also decides whether the
	 * start button is shown.
	 */
	private int mImageRes;

	/**
	 * The image is passed through the constructor rather than through arguments, which is why the
	 * ValidFragment lint check is suppressed.
	 */
	public WelcomeFragment(int imageRes) {
		super();
		mImageRes = imageRes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_welcome, container, false);
		((ImageView) view.findViewById(R.id.igv)).setImageResource(mImageRes);
		View startBtn = view.findViewById(R.id.startBxbwApp);
		// Only the welcome_third page makes the button visible; the other pages keep the
		// visibility set in the layout.
		if (mImageRes == R.drawable.welcome_third) {
			startBtn.setVisibility(View.VISIBLE);
			startBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("is_start", true);
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
					// Finishing the host activity removes the welcome pages from the back stack.
					getActivity().finish();
				}
			});
		}
		return view;
	}
}
