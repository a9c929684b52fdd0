/*
 * Shows three invite choices, WeChat, QQ and phone, as clickable layouts handled by the activity's
 * own onClick, which answers each tap with a toast naming that choice.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.util.CustomToast;

public class InviteActivity extends Activity implements View.OnClickListener {

	private LinearLayout mWxLayout;

	private LinearLayout mQqLayout;

	private LinearLayout mPhoneLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initview();
	}

	void initview() {
		// Must come before setContentView, because requesting a window feature after content is
		// set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.atv_invite);
		mWxLayout = (LinearLayout) findViewById(R.id.wxLayout);
		mQqLayout = (LinearLayout) findViewById(R.id.qqLayout);
		mPhoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
		mWxLayout.setOnClickListener(this);
		mQqLayout.setOnClickListener(this);
		mPhoneLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wxLayout:
			CustomToast.showToast(this, "微信邀请被点击");
			break;
		case R.id.qqLayout:
			CustomToast.showToast(this, "QQ邀请被点击");
			break;
		case R.id.phoneLayout:
			CustomToast.showToast(this, "手机邀请被点击");
			break;

		default:
			break;
		}

	}
}
