/*
 * Profile editing screen. setUserInfo copies the shared BxbwApplication.userInfo into the views
 * and into the m* fields. The popups and the ChooseProvinceActivity results then update each field
 * together with its label. submitUserInfo sends those fields plus the trimmed text inputs to
 * SubmitUserInfoThread, whose reply comes back through mHandler. A new avatar follows the chain
 * camera or album, then PicCuterActivity, then Bimp.revitionImageSize, and is stored in the static
 * SubmitUserInfoThread.iconBmp, which is cleared when the screen is created and destroyed. The m*
 * fields, not the label texts, are what gets submitted.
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
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.popup.ChoosePicPop;
import com.ralbebex.bxbwapp.main.popup.ChooseSexPop;
import com.ralbebex.bxbwapp.main.popup.ChooseUserTypePop;
import com.ralbebex.bxbwapp.main.popup.DatePickerPop;
import com.ralbebex.bxbwapp.main.publish.Bimp;
import com.ralbebex.bxbwapp.main.thread.SubmitUserInfoThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.InputUtil;
import com.ralbebex.bxbwapp.main.util.UriUtil;

import java.io.File;
import java.io.IOException;

/**
 * 编辑个人资料
 */
public class UserInfoEditActivity extends Activity implements View.OnClickListener {

	/**
	 * This is the message code SubmitUserInfoThread posts back, matched in mHandler.
	 */
	private final int HANDLER_MSG_SUBMIT_USER_INFO = 1;

	/**
	 * Codes 1 to 3 form the avatar chain, which ends at REQUEST_CODE_CUTER; codes 4 and 5 receive
	 * the ChooseProvinceActivity selections.
	 */
	private final int REQUEST_CODE_CAMARE = 1;
	private final int REQUEST_CODE_ALBUM = 2;
	private final int REQUEST_CODE_CUTER = 3;
	private final int REQUEST_CODE_HOMETOWN = 4;
	private final int REQUEST_CODE_SCHOOL = 5;

	private ImageView mIconIgv;
	private EditText mNicknameEdt, mMajorEdt;
	private TextView mSexTxt, mBirthdayTxt, mHometownTxt, mUserTypeTxt, mSchoolTxt, mStartingDataTxt;
	private ProgressDialog mSubmitDialog;

	/**
	 * These are the values sent on save. Hometown and school keep only ids here, while their
	 * labels show the names.
	 */
	private String mSex, mBirthday, mProvinceId, mCityId, mSchoolId, mStartingData, mOccupationId;
	/**
	 * This is the camera output path. It is static, so it is still set if the activity is
	 * recreated while the camera runs, as long as the process lives.
	 */
	private static String picFileFullName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null iconBmp tells submitUserInfo that no new avatar was chosen, so any leftover
		// bitmap is cleared first.
		SubmitUserInfoThread.iconBmp = null;
		mSubmitDialog = DialogUtil.createProgressDialog(this, "正在保存，请稍后...");
		// initView must run first, because setUserInfo writes into the views it looks up.
		initView();
		setUserInfo();
	}

	private void initView() {
		// requestWindowFeature must precede setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_user_info_edit);
		findViewById(R.id.backIgb).setOnClickListener(this);
		findViewById(R.id.saveBtn).setOnClickListener(this);
		findViewById(R.id.iconLayout).setOnClickListener(this);
		findViewById(R.id.sexLayout).setOnClickListener(this);
		findViewById(R.id.birthdayLayout).setOnClickListener(this);
		findViewById(R.id.hometownLayout).setOnClickListener(this);
		findViewById(R.id.userTypeLayout).setOnClickListener(this);
		findViewById(R.id.schoolLayout).setOnClickListener(this);
		findViewById(R.id.startingDataLayout).setOnClickListener(this);

		mIconIgv = (ImageView) findViewById(R.id.iconIgv);
		mNicknameEdt = (EditText) findViewById(R.id.nicknameEdt);
		mMajorEdt = (EditText) findViewById(R.id.majorEdt);
		mSexTxt = (TextView) findViewById(R.id.sexTxt);
		mBirthdayTxt = (TextView) findViewById(R.id.birthdayTxt);
		mHometownTxt = (TextView) findViewById(R.id.hometownTxt);
		mUserTypeTxt = (TextView) findViewById(R.id.userTypeTxt);
		mSchoolTxt = (TextView) findViewById(R.id.schoolTxt);
		mStartingDataTxt = (TextView) findViewById(R.id.startingDataTxt);
	}

	// 显示当前用户的资料
	private void setUserInfo() {
		UserInfo info = BxbwApplication.userInfo;
		// equals is called on getIconUrl, getProvince and getOccupationId, so these must not
		// return null. With an empty URL, the layout's default image stays.
		if (!info.getIconUrl().equals("")) {
			UserInfo.setUserIconByIconPathAndIconUrl(this, mIconIgv, info.getIconPath(), info.getIconUrl());
		}
		mNicknameEdt.setText(info.getNickname());
		mMajorEdt.setText(info.getMajor());
		setSex(info.getSex());
		mBirthday = info.getBirthday();
		mBirthdayTxt.setText(mBirthday);
		mProvinceId = info.getProvinceId();
		mCityId = info.getCityId();
		// The label is the province and city joined by one space; for example, province A and city
		// B show "A B". An empty province gives an empty label.
		mHometownTxt.setText(info.getProvince().equals("") ? "" : info.getProvince() + " " + info.getCity());
		mSchoolId = info.getUniversityId();
		mSchoolTxt.setText(info.getUniversity());
		// A null start date is turned into an empty string, so both the label and the date picker
		// receive a string.
		mStartingData = info.getStartData() == null ? "" : info.getStartData();
		mStartingDataTxt.setText(mStartingData);
		setOccupation(info.getOccupationId());
	}

	// F代表男，W代表女
	private void setSex(String sex) {
		// The value is stored as given. Anything other than the two constants, including the empty
		// string from noSexClick, is labelled 保密.
		mSex = sex;
		if (sex.equals(UserInfo.USER_SEX_MAN)) {
			mSexTxt.setText("男");
		} else if (sex.equals(UserInfo.USER_SEX_WOMAN)) {
			mSexTxt.setText("女");
		} else {
			mSexTxt.setText("保密");
		}
	}

	private void setOccupation(String occupationId) {
		// An unknown id is still stored in mOccupationId and submitted, but its label is left
		// empty.
		mOccupationId = occupationId;
		if (occupationId.equals(UserInfo.OCCUPATION_STUDENT)) {
			mUserTypeTxt.setText("学生");
		} else if (occupationId.equals(UserInfo.OCCUPATION_TEACHER)) {
			mUserTypeTxt.setText("老师");
		} else if (occupationId.equals(UserInfo.OCCUPATION_WORK)) {
			mUserTypeTxt.setText("在职人士");
		} else if (occupationId.equals(UserInfo.OCCUPATION_OTHER)) {
			mUserTypeTxt.setText("其他");
		} else {
			mUserTypeTxt.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		InputUtil.HideKeyboard(mNicknameEdt);
		// One intent is built per click, but only the hometown and school branches use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backIgb:
			finish();
			break;
		case R.id.saveBtn:
			submitUserInfo();
			break;
		case R.id.iconLayout:
			// Every popup in this method is anchored to mNicknameEdt.
			ChoosePicPop cp = new ChoosePicPop(this, mNicknameEdt);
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
		case R.id.sexLayout:
			ChooseSexPop sexPop = new ChooseSexPop(this, mNicknameEdt);
			sexPop.setSelectSexPopClickListener(new ChooseSexPop.ChooseSexPopClickListener() {

				@Override
				public void manClick() {
					setSex(UserInfo.USER_SEX_MAN);
				}

				@Override
				public void womenClick() {
					setSex(UserInfo.USER_SEX_WOMAN);
				}

				@Override
				public void noSexClick() {
					setSex("");
				}
			});
			break;
		case R.id.birthdayLayout:
			// getDateSToInts turns the current text into values that preset the picker. The same
			// boolean goes to both the constructor and the parser: true for the birthday, false
			// for the start date.
			DatePickerPop birthdayPop = new DatePickerPop(this, mNicknameEdt, true,
					DatePickerPop.getDateSToInts(mBirthday, true));
			birthdayPop.setDateTimePopClickListenr(new DatePickerPop.DateTimePopClickListenr() {

				@Override
				public void definiteClick(String data) {
					// Only the field and the label change here; nothing is sent until save is
					// tapped.
					mBirthday = data;
					mBirthdayTxt.setText(data);
				}
			});
			break;
		case R.id.startingDataLayout:
			DatePickerPop startingPop = new DatePickerPop(this, mNicknameEdt, false,
					DatePickerPop.getDateSToInts(mStartingData, false));
			startingPop.setDateTimePopClickListenr(new DatePickerPop.DateTimePopClickListenr() {

				@Override
				public void definiteClick(String data) {
					mStartingData = data;
					mStartingDataTxt.setText(data);
				}
			});
			break;
		case R.id.userTypeLayout:
			ChooseUserTypePop typePop = new ChooseUserTypePop(this, mNicknameEdt);
			typePop.setChooseUserTypePopClickListener(new ChooseUserTypePop.ChooseUserTypePopClickListener() {

				@Override
				public void teacherClick() {
					setOccupation(UserInfo.OCCUPATION_TEACHER);
				}

				@Override
				public void studentClick() {
					setOccupation(UserInfo.OCCUPATION_STUDENT);
				}

				@Override
				public void workClick() {
					setOccupation(UserInfo.OCCUPATION_WORK);
				}

				@Override
				public void otherClick() {
					setOccupation(UserInfo.OCCUPATION_OTHER);
				}
			});
			break;
		case R.id.hometownLayout:
			intent.setClass(this, ChooseProvinceActivity.class);
			// The type extra selects which flow ChooseProvinceActivity runs. Its answer returns
			// with the matching request code and is read in onActivityResult.
			intent.putExtra("type", ChooseProvinceActivity.CHOOSE_PROVINCE_FOR_CITY);
			startActivityForResult(intent, REQUEST_CODE_HOMETOWN);
			break;
		case R.id.schoolLayout:
			intent.setClass(this, ChooseProvinceActivity.class);
			intent.putExtra("type", ChooseProvinceActivity.CHOOSE_PROVINCE_FOR_SCHOOL);
			startActivityForResult(intent, REQUEST_CODE_SCHOOL);
			break;
		}
	}

	// 提交资料
	private void submitUserInfo() {
		// Nothing is validated here, so empty fields are sent as they are and the server's reply
		// decides the outcome.
		String nickname = mNicknameEdt.getText().toString().trim();
		// 没有新头像时线程沿用当前头像
		int iconPath = SubmitUserInfoThread.iconBmp != null ? UserInfo.ICON_PATH_INTERNET
				: BxbwApplication.userInfo.getIconPath();
		mSubmitDialog.show();
		// The empty string passed after iconPath is sent as is, and every other value comes from
		// the m* fields and the trimmed text boxes.
		new SubmitUserInfoThread(this, mHandler, HANDLER_MSG_SUBMIT_USER_INFO, iconPath, "",
				nickname, mSex, mBirthday, mProvinceId, mCityId, mSchoolId, mStartingData,
				mMajorEdt.getText().toString().trim(), mOccupationId).start();
	}

	/**
	 * This handler is created on the main thread, so the dialog and the toasts are handled on the
	 * UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_SUBMIT_USER_INFO:
				if (mSubmitDialog.isShowing()) {
					mSubmitDialog.dismiss();
				}
				RequestInfo r = (RequestInfo) msg.obj;
				// On success this only shows a toast and finishes; the reply's result object is
				// not read here.
				if (r.getReturnCode().equals("0001")) {
					CustomToast.showToast(UserInfoEditActivity.this, "资料已保存");
					finish();
				} else {
					// Concatenating with "" shows the text "null" when the server message is null.
					CustomToast.showToast(UserInfoEditActivity.this, r.getReturnMsg() + "");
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
		// A cancelled or failed result is ignored for every request code, leaving the earlier
		// values in place.
		if (resultCode != RESULT_OK) {
			return;
		}
		// This intent for the cropper is used only by the camera and album branches.
		Intent intent = new Intent();
		intent.setClass(this, PicCuterActivity.class);
		switch (requestCode) {
		case REQUEST_CODE_HOMETOWN:
			// The ids go into the submitted fields, while the names from the same result are used
			// only for the label.
			mProvinceId = data.getStringExtra("province_id");
			mCityId = data.getStringExtra("city_id");
			mHometownTxt.setText(data.getStringExtra("province_name") + " " + data.getStringExtra("city_name"));
			break;
		case REQUEST_CODE_SCHOOL:
			// Only the school id is submitted; the name is shown in the label.
			mSchoolId = data.getStringExtra("school_id");
			mSchoolTxt.setText(data.getStringExtra("school_name"));
			break;
		case REQUEST_CODE_CAMARE:
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// An inSampleSize of 2 halves each side, for example 4000x3000 to 2000x1500. The image
			// is then rotated by its EXIF angle and saved to MediaStore, whose URI string goes to
			// the cropper.
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(picFileFullName, opts);
			bitmap = Bimp.rotaingImageView(Bimp.readPictureDegree(picFileFullName), bitmap);
			intent.putExtra("data", MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
			startActivityForResult(intent, REQUEST_CODE_CUTER);
			break;
		case REQUEST_CODE_ALBUM:
			// An album result without a URI shows a toast and stops, so the cropper is not
			// started.
			if (data.getData() == null) {
				CustomToast.showToast(this, "获取图片失败！");
				return;
			}
			intent.putExtra("data", data.getData().toString());
			startActivityForResult(intent, REQUEST_CODE_CUTER);
			break;
		case REQUEST_CODE_CUTER:
			// A null URI makes revitionImageSize throw FileNotFoundException, which the
			// IOException catch below turns into a failure toast.
			String uri = data.getStringExtra("data");
			try {
				SubmitUserInfoThread.iconBmp = Bimp.revitionImageSize(
						uri == null ? null : UriUtil.getRealFilePath(this, Uri.parse(uri)));
				mIconIgv.setImageBitmap(SubmitUserInfoThread.iconBmp);
			} catch (IOException e) {
				CustomToast.showToast(this, "获取图片失败");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the bitmap and any pending messages keeps a late reply from reaching this
		// destroyed instance.
		SubmitUserInfoThread.iconBmp = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
