/*
 * Shows the image whose path arrives in the "data" extra inside a CuterBitmap view added to the
 * layout, and lets the user cancel, call conver() on it, or confirm. Confirming writes the view's
 * bitmap into the system image store and hands the returned URI string back to the caller as the
 * "data" extra with RESULT_OK.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralbebex.bxbwapp.R;
import com.example.cuter.CuterBitmap;

public class PicCuterActivity extends Activity implements View.OnClickListener {
	private RelativeLayout mPicLayout;

	private ImageButton mCancelIgb, mDefiniteIgb, mRotationIgb;

	private CuterBitmap mCuterIgv;
	private String mPicPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initCuter runs, because initCuter passes this path to setSource.
		this.mPicPath = getIntent().getStringExtra("data");
		initView();
		initCuter();
	}

	private void initView() {
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_pic_cuter);
		mPicLayout = (RelativeLayout) findViewById(R.id.picLayout);
		mCancelIgb = (ImageButton) findViewById(R.id.cancelIgb);
		mDefiniteIgb = (ImageButton) findViewById(R.id.definiteIgb);
		mRotationIgb = (ImageButton) findViewById(R.id.rotationIgb);
		
		mCancelIgb.setOnClickListener(this);
		mDefiniteIgb.setOnClickListener(this);
		mRotationIgb.setOnClickListener(this);
	}

	/**
	 * Depends on initView having already found mPicLayout, because the new view is added there as
	 * the last step.
	 */
	private void initCuter() {
		mCuterIgv = new CuterBitmap(this);
		mCuterIgv.setSource(mPicPath);
		mCuterIgv.setBgColor(getResources().getColor(R.color.pop_bg));
		mCuterIgv.setBorderColor(0xffffffff);
		mCuterIgv.setBorderSize(3);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// The frame spans the full screen width and is 100 dp tall, e.g. 1080 by 200 px on a
		// screen 1080 px wide at density 2.
		mCuterIgv.setBorderWH(dm.widthPixels,
				(int) (dm.density * 100));

		mCuterIgv.setRoundColor(0xffffffff);
		// Scales with density the same way, e.g. 20 px at density 2.
		mCuterIgv.setRoundSize((int) (dm.density * 10));
		mPicLayout.addView(mCuterIgv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelIgb:
			finish();
			break;
		case R.id.rotationIgb:
			mCuterIgv.conver();
			break;
		case R.id.definiteIgb:
			try {
				Bitmap bitmap = mCuterIgv.getBitmap();
				String uri = MediaStore.Images.Media.insertImage(getContentResolver(),bitmap, null, null);
				Intent intent = new Intent();
				intent.putExtra("data", uri);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				Log.e("test", "剪裁图片创建Uri时异常："+e.toString());
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
