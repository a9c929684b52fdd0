/*
 * Real-name verification screen: the user enters a name and an ID number and attaches a photo,
 * then submits. The photo comes from the camera or the album, goes through PicCuterActivity, and
 * is downsized by Bimp.revitionImageSize into the static SubmitAttestThread.picBmp, which the
 * submit thread reads. SubmitAttestThread posts its RequestInfo back to mHandler. On "0001" the
 * handler saves the returned user with UserInfoShared and shows the completion popup, whose
 * dismissal finishes the screen. picBmp is cleared in both onCreate and onDestroy, so a photo from
 * an earlier visit is not submitted.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.popup.AttestVipOverPop;
import com.ralbebex.bxbwapp.main.popup.ChoosePicPop;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.publish.Bimp;
import com.ralbebex.bxbwapp.main.thread.SubmitAttestThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.InputUtil;
import com.ralbebex.bxbwapp.main.util.UriUtil;

import java.io.File;
import java.io.IOException;

/**
 * 认证vip（实名认证）
 */
public class AddVipActivity extends Activity implements View.OnClickListener {

	/**
	 * This is the message code SubmitAttestThread posts back, matched in mHandler.
	 */
	private final int HANDLER_MSG_SUBMIT_ATTEST = 1;

	/**
	 * The camera and album results both lead to the cropper, and only the cropper's result
	 * (REQUEST_CODE_CUTER) produces the bitmap that is shown and submitted.
	 */
	private final int REQUEST_CODE_CAMARE = 1;
	private final int REQUEST_CODE_ALBUM = 2;
	private final int REQUEST_CODE_CUTER = 3;

	private EditText mRealNameEdt, mRealIDCardEdt;
	private ImageView mPicIgv;
	private ProgressDialog mSubmitDialog;

	/**
	 * This is the file the camera app is told to write. It is static, so the path is still set if
	 * this activity is recreated while the camera runs, as long as the process lives.
	 */
	private static String picFileFullName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The submit check treats a null picBmp as "no photo chosen", so any leftover bitmap must
		// be cleared first.
		SubmitAttestThread.picBmp = null;
		mSubmitDialog = DialogUtil.createProgressDialog(this, "正在提交，请稍后...");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_addvip);
		findViewById(R.id.backIgb).setOnClickListener(this);
		findViewById(R.id.addVipAttestBtn).setOnClickListener(this);
		mRealNameEdt = (EditText) findViewById(R.id.realNameEdt);
		mRealIDCardEdt = (EditText) findViewById(R.id.realIDCardEdt);
		mPicIgv = (ImageView) findViewById(R.id.picIgv);
		mPicIgv.setOnClickListener(this);
		// 已认证的用户直接提示，弹框要等界面显示后才能弹出
		if ("Y".equals(BxbwApplication.userInfo.getIsVerified())) {
			mPicIgv.post(new Runnable() {
				@Override
				public void run() {
					showAttestOver();
				}
			});
		}
	}

	/**
	 * Anchors the popup to mPicIgv; its cancel callback finishes the activity, so an already
	 * verified user cannot stay on this form.
	 */
	private void showAttestOver() {
		AttestVipOverPop pop = new AttestVipOverPop(this, mPicIgv, "认证完成",
				"您已通过实名认证，成为VIP用户", "确定");
		pop.setCancelPopClickListener(new AttestVipOverPop.CancelPopClickListener() {
			@Override
			public void cancelClick() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, whichever view sent it.
		InputUtil.HideKeyboard(mRealNameEdt);
		switch (v.getId()) {
		case R.id.backIgb:
			finish();
			break;
		case R.id.picIgv:
			ChoosePicPop cp = new ChoosePicPop(this, mPicIgv);
			cp.setChoosePicPopClickListener(new ChoosePicPop.ChoosePicPopClickListener() {

				@Override
				public void camareBtn() {
					camare();
				}

				@Override
				public void albumBtn() {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
			});
			break;
		case R.id.addVipAttestBtn:
			String realName = mRealNameEdt.getText().toString().trim();
			String realIDCard = mRealIDCardEdt.getText().toString().trim();
			// Fields are trimmed, so input made only of spaces counts as empty. The name and ID
			// are checked before the photo, and the dialog and thread start only when all three
			// are present.
			if (realName.equals("") || realIDCard.equals("")) {
				CustomToast.showToast(this, "请填写真实姓名和身份证号码！");
			} else if (SubmitAttestThread.picBmp == null) {
				CustomToast.showToast(this, "请添加证件照片！");
			} else {
				mSubmitDialog.show();
				new SubmitAttestThread(this, mHandler, HANDLER_MSG_SUBMIT_ATTEST, realName, realIDCard, 0).start();
			}
			break;
		}
	}

	/**
	 * This handler is created on the main thread, so handleMessage runs where the dialog and views
	 * can be touched.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_SUBMIT_ATTEST:
				if (mSubmitDialog.isShowing()) {
					mSubmitDialog.dismiss();
				}
				// msg.obj is expected to be a RequestInfo, and on success its result is cast to
				// UserInfo.
				RequestInfo r = (RequestInfo) msg.obj;
				if (r.getReturnCode().equals("0001")) {
					// 线程不保存返回的用户，这里保存
					new UserInfoShared(AddVipActivity.this).recordLoginInfo((UserInfo) r.getResult());
					// The reply can arrive while the activity is already finishing; in that case
					// the popup is skipped, but the user is still saved.
					if (!isFinishing()) {
						showAttestOver();
					}
				} else {
					// Concatenating with "" turns a null message into the text "null" instead of
					// passing null to the toast.
					CustomToast.showToast(AddVipActivity.this, r.getReturnMsg() + "");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 调用相机拍照
	 */
	public void camare() {
		// Each capture goes to a new jpg in the public Pictures directory, named by the current
		// milliseconds.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!f.exists()) {
				f.mkdirs();
			}
			File output = new File(f, System.currentTimeMillis() + ".jpg");
			picFileFullName = output.getAbsolutePath();
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
			startActivityForResult(intentFromCapture, REQUEST_CODE_CAMARE);
		} else {
			CustomToast.showToast(this, "请确认已插入SD卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result is ignored for every request code, so the current photo
		// stays.
		if (resultCode != RESULT_OK) {
			return;
		}
		// This intent for the cropper is used only by the camera and album branches.
		Intent intent = new Intent();
		intent.setClass(this, PicCuterActivity.class);
		switch (requestCode) {
		case REQUEST_CODE_CAMARE:
			// An inSampleSize of 2 decodes at half width and height; for example, 4000x3000
			// becomes 2000x1500. The bitmap is then rotated by its EXIF angle and inserted into
			// MediaStore, and the returned URI string goes to the cropper as "data".
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(picFileFullName, opts);
			bitmap = Bimp.rotaingImageView(Bimp.readPictureDegree(picFileFullName), bitmap);
			intent.putExtra("data", MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
			startActivityForResult(intent, REQUEST_CODE_CUTER);
			break;
		case REQUEST_CODE_ALBUM:
			// An album result without a URI stops here, and the cropper is not started.
			if (data.getData() == null) {
				CustomToast.showToast(this, "获取图片失败！");
				return;
			}
			intent.putExtra("data", data.getData().toString());
			startActivityForResult(intent, REQUEST_CODE_CUTER);
			break;
		case REQUEST_CODE_CUTER:
			// The cropper returns a URI string in "data". A null value makes revitionImageSize
			// throw FileNotFoundException, which the IOException catch below handles.
			String uri = data.getStringExtra("data");
			try {
				SubmitAttestThread.picBmp = Bimp.revitionImageSize(
						uri == null ? null : UriUtil.getRealFilePath(this, Uri.parse(uri)));
				mPicIgv.setImageBitmap(SubmitAttestThread.picBmp);
			} catch (IOException e) {
				CustomToast.showToast(this, "获取图片失败");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the bitmap and any pending messages keeps a late thread reply from reaching
		// this destroyed instance.
		SubmitAttestThread.picBmp = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
