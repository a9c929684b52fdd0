/*
 * Runs the screen where a user writes either a question, with a subject and a reward in points, or
 * a share post, optionally attaches one picture, and publishes it. A picture comes from the camera
 * or the album and always goes through PicCuterActivity for cropping. The result is decoded into
 * the static SubmitQuestThread.picBmp, which outlives this activity, so it is recycled and cleared
 * on create, after a successful publish followed by "continue", and on destroy. Publishing runs on
 * a SubmitQuestThread, which reports back through mHandler with a RequestInfo.
 */
package com.ralbebex.bxbwapp.main.activity;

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
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.BxbwApplication;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.popup.ChoosePicPop;
import com.ralbebex.bxbwapp.main.popup.DefiniteOrCancelPop;
import com.ralbebex.bxbwapp.main.publish.Bimp;
import com.ralbebex.bxbwapp.main.thread.SubmitQuestThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.InputUtil;
import com.ralbebex.bxbwapp.main.util.UriUtil;
import com.testin.agent.TestinAgent;

import java.io.File;
import java.io.IOException;

/**
 * 提问发布的activity
 */
public class QuestPublishActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Publish modes: setQuestType switches the UI between them, and the chosen one is passed to
	 * SubmitQuestThread.
	 */
	public static final int QUEST_PUBLISH_QUESTION = 0;
	public static final int QUEST_PUBLISH_SHARE = 1;

	// 发布完成的消息
	private final int HANDLER_MSG_PUBLISH_QUEST_OVER = 2;
	// subject请求code
	private final int QUEST_CODE_SUBJECT = 1;

	// 界面组件
	private Button mQuestBtn;
	private Button mShareBtn;
	private EditText mContentEdt;
	private TextView mSubjectTxt;
	private EditText mRewardEdt;
	private ImageView picIgv;
	private ImageView deleteIgv;

	// 弹出框
	private ProgressDialog mPublishDialog;

	// 属性
	private int mPublishType = QUEST_PUBLISH_QUESTION;
	/**
	 * Both stay null until SubjectActivity returns a subject; submitQuest requires them only in
	 * question mode, so a share can be sent with a null subject id.
	 */
	private String mSubjectId = null;
	private String mSubjectName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bitmap left in the static field by an earlier instance would otherwise show up as this
		// post's attachment.
		if (SubmitQuestThread.picBmp != null && !SubmitQuestThread.picBmp.isRecycled()) {
			SubmitQuestThread.picBmp.recycle();
			SubmitQuestThread.picBmp = null;
		}
		mPublishDialog = DialogUtil.createProgressDialog(this, "正在发布，请稍后...");
		// initView must run before setQuestType, which dereferences the buttons and fields it
		// looks up.
		initView();
		setQuestType(QUEST_PUBLISH_QUESTION);
	}

	private void initView() {
		// Android requires window features to be requested before setContentView; calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_quest_publish);

		ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(this);
		Button publishBtn = (Button) findViewById(R.id.publishBtn);
		publishBtn.setOnClickListener(this);

		mQuestBtn = (Button) findViewById(R.id.questBtn);
		mShareBtn = (Button) findViewById(R.id.shareBtn);
		mQuestBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);

		mContentEdt = (EditText) findViewById(R.id.contentEdt);
		mSubjectTxt = (TextView) findViewById(R.id.subjectTxt);
		mSubjectTxt.setOnClickListener(this);
		mRewardEdt = (EditText) findViewById(R.id.rewardEdt);
		// The hint shows the user's current score, so they can see the upper bound for a reward.
		mRewardEdt.setHint("您有" + BxbwApplication.userInfo.getScore() + "积分可用于悬赏");
		mRewardEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only warns as the user types and keeps the text; the blocking check is in
				// submitQuest. For example, with 50 points, typing "60" shows the toast.
				if (s.length() > 0) {
					int change = Integer.valueOf(String.valueOf(s).trim());
					if (change > BxbwApplication.userInfo.getScore()) {
						CustomToast.showToast(QuestPublishActivity.this, "您现有积分："
								+ BxbwApplication.userInfo.getScore() + "，不够用于悬赏！");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// mPublishType still holds its initial question value here, and setQuestType sets the
		// visibility again right after initView.
		if (mPublishType == QUEST_PUBLISH_QUESTION) {
			mRewardEdt.setVisibility(View.VISIBLE);
		} else {
			mRewardEdt.setVisibility(View.GONE);
		}

		// 添加图片组件
		picIgv = (ImageView) findViewById(R.id.picIgv);
		deleteIgv = (ImageView) findViewById(R.id.deleteIgv);
		picIgv.setOnClickListener(this);
		deleteIgv.setOnClickListener(this);

	}

	// -------------------------------提交提问、分享到服务器请求的Handler--------------------------------
	Handler mHandler = new Handler() {
		// The handler is created on the UI thread, so the worker thread's result is handled on the
		// UI thread, where views may be touched.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_PUBLISH_QUEST_OVER:
				{
					if (mPublishDialog.isShowing()) {
						mPublishDialog.dismiss();
					}
					RequestInfo r = (RequestInfo) msg.obj;
					// 创建成功则提示是否跳转
					if (r.getReturnCode().equals("0001")) {
						// Skips the popup when the activity is already closing, since a popup
						// cannot be shown over a finishing window.
						if (!isFinishing()) {
							DefiniteOrCancelPop quest = new DefiniteOrCancelPop(QuestPublishActivity.this,
									mContentEdt, "发布完成", "继续发布", "确认");
							quest.setDefiniteOrCancelPopClickListener(new DefiniteOrCancelPop.DefiniteOrCancelPopClickListener() {

								@Override
								public void definiteClick() {
									// "确认" closes the screen.
									finish();
								}

								@Override
								public void cancelClick() {
									// "继续发布" resets the form to its initial state and refreshes
									// the hint with the current score.
									mContentEdt.setText("");
									mRewardEdt.setText("");
									mRewardEdt.setHint("您有" + BxbwApplication.userInfo.getScore() + "积分可用于悬赏");
									mSubjectTxt.setText("请选择科目");
									mSubjectId = null;
									mSubjectName = null;
									if (SubmitQuestThread.picBmp != null && !SubmitQuestThread.picBmp.isRecycled()) {
										SubmitQuestThread.picBmp.recycle();
									}
									SubmitQuestThread.picBmp = null;
									System.gc();
									picIgv.setImageResource(R.drawable.quest_publish_igv_icon);
									deleteIgv.setVisibility(View.GONE);
								}
							});
						}
					} else {
						// Concatenating "" turns a null message into the text "null" instead of
						// passing null to the toast.
						CustomToast.showToast(QuestPublishActivity.this, r.getReturnMsg() + "");
					}
				}
				break;
			}
			// Hands the message on to the superclass handleMessage after it is handled here.
			super.handleMessage(msg);
		}
	};

	// 添加图片
	private void addPic() {
		// The keyboard is hidden first so the picture popup, anchored on mContentEdt, is not
		// covered.
		InputUtil.HideKeyboard(mContentEdt);
		ChoosePicPop cp = new ChoosePicPop(QuestPublishActivity.this, mContentEdt);
		cp.setChoosePicPopClickListener(new ChoosePicPop.ChoosePicPopClickListener() {

			@Override
			public void camareBtn() {
				camare();
			}

			@Override
			public void albumBtn() {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// The picked image comes back in onActivityResult under REQUEST_CODE_ALBUM.
				startActivityForResult(intent, REQUEST_CODE_ALBUM);
			}
		});
	}

	// 设置悬赏或者是分享
	private void setQuestType(int type) {
		// Any value other than the two mode constants leaves the UI and mPublishType unchanged.
		switch (type) {
		case QUEST_PUBLISH_QUESTION:
			mQuestBtn.setSelected(true);
			mShareBtn.setSelected(false);
			mPublishType = QUEST_PUBLISH_QUESTION;
			mSubjectTxt.setVisibility(View.VISIBLE);
			mRewardEdt.setVisibility(View.VISIBLE);
			break;
		case QUEST_PUBLISH_SHARE:
			mQuestBtn.setSelected(false);
			mShareBtn.setSelected(true);
			mPublishType = QUEST_PUBLISH_SHARE;
			mSubjectTxt.setVisibility(View.GONE);
			mRewardEdt.setVisibility(View.GONE);
			break;
		}
	}

	// 提交提问，发布分享的方法
	private void submitQuest() {
		InputUtil.HideKeyboard(mContentEdt);
		String content = mContentEdt.getText().toString().trim();
		String reward = mRewardEdt.getText().toString().trim();
		// A subject is required only for questions; in share mode a missing subject passes this
		// check.
		if (mSubjectId == null || mSubjectName == null) { // 设置科目非法
			if (mPublishType == QUEST_PUBLISH_QUESTION) {
				CustomToast.showToast(QuestPublishActivity.this, "请选择科目！");
				return;
			}
		}
		if (content == null || content.equals("")) { // 发布内容非法
			CustomToast.showToast(QuestPublishActivity.this, "请输入您要发布的内容！");
			return;
		}
		// An empty reward is sent as "0".
		if (reward == null || reward.equals("")) {
			reward = "0";
		}
		// The score check applies only to questions. For example, with a score of 30, a reward of
		// "40" is rejected here and nothing is sent.
		if (Integer.valueOf(reward) > BxbwApplication.userInfo.getScore() && mPublishType == QUEST_PUBLISH_QUESTION) {
			CustomToast.showToast(QuestPublishActivity.this, "您没有足够的积分用于悬赏！");
			return;
		}

		// The progress dialog is dismissed in mHandler when the thread posts
		// HANDLER_MSG_PUBLISH_QUEST_OVER.
		mPublishDialog.show();
		new SubmitQuestThread(this, mHandler, HANDLER_MSG_PUBLISH_QUEST_OVER, content, mSubjectId, reward,
				mPublishType).start();
	}

	/**
	 * 点击响应事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.backIgb:
			InputUtil.HideKeyboard(mContentEdt);
			finish();
			break;
		// 添加图片的响应事件
		case R.id.picIgv:
			// Tapping the picture opens the picker only while no picture is attached; to replace a
			// picture, it must first be removed with deleteIgv.
			if (SubmitQuestThread.picBmp == null) {
				addPic();
			}
			break;
		case R.id.addPicLayout:
			addPic();
			break;
		case R.id.deleteIgv:
			// Clears the attachment and restores the placeholder icon.
			SubmitQuestThread.picBmp = null;
			picIgv.setImageResource(R.drawable.quest_publish_igv_icon);
			deleteIgv.setVisibility(View.GONE);
			break;
		// 点击科目的按钮
		case R.id.subjectTxt:
			intent = new Intent();
			intent.setClass(this, SubjectActivity.class);
			intent.putExtra("is_publish", true);
			// SubjectActivity's answer is read in onActivityResult only when its result code is
			// RESULT_CODE_SUBJECT.
			startActivityForResult(intent, QUEST_CODE_SUBJECT);
			break;
		// 提问
		case R.id.questBtn:
			setQuestType(QUEST_PUBLISH_QUESTION);
			break;
		// 分享
		case R.id.shareBtn:
			setQuestType(QUEST_PUBLISH_SHARE);
			break;
		// 点击发布按钮
		case R.id.publishBtn:
			submitQuest();
			break;
		}
	}

	// 拍照相关
	private final int REQUEST_CODE_ALBUM = 2;
	private final int REQUEST_CODE_CUTER = 3;
	/**
	 * Has the same value, 1, as QUEST_CODE_SUBJECT, so onActivityResult tells the two apart by
	 * result code: RESULT_CODE_SUBJECT for the subject, RESULT_OK for the camera.
	 */
	private static final int REQUEST_CODE_CAMARE = 1;
	/**
	 * Set in camare before the camera starts and read when its result arrives; being static, it is
	 * kept if this activity instance is recreated in the same process.
	 */
	private static String picFileFullName;

	/**
	 * 调用相机拍照
	 */
	public void camare() {
		// The photo is written to the public Pictures directory, so the camera is offered only
		// while external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 照片存放目录，不存在则创建
			File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!f.exists()) {
				f.mkdirs();
			}
			// The file name is the current time in milliseconds plus ".jpg", which keeps names
			// distinct between shots.
			File output = new File(f, System.currentTimeMillis() + ".jpg");
			picFileFullName = output.getAbsolutePath();
			// With EXTRA_OUTPUT set, the camera writes the full-size image to this file instead of
			// returning a thumbnail in the intent.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
			intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intentFromCapture, REQUEST_CODE_CAMARE);
		} else {
			CustomToast.showToast(this, "请确认已插入SD卡");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == QUEST_CODE_SUBJECT && resultCode == SubjectActivity.RESULT_CODE_SUBJECT) {
			mSubjectId = data.getStringExtra("subject_id");
			mSubjectName = data.getStringExtra("subject_name");
			mSubjectTxt.setText(mSubjectName);
			return;
		}

		// 相机拍照
		if (requestCode == REQUEST_CODE_CAMARE && resultCode == RESULT_OK) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, and RGB_565 uses 2 bytes per pixel. For
			// example, a 4000x3000 photo decodes to 2000x1500, about 6 MB.
			opts.inSampleSize = 2;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			int digree = 0;
			// The angle from Bimp.readPictureDegree is passed to Bimp.rotaingImageView together
			// with the decoded bitmap.
			digree = Bimp.readPictureDegree(picFileFullName);
			BitmapFactory b = new BitmapFactory();
			Bitmap bitmap = b.decodeFile(picFileFullName, opts);
			bitmap = Bimp.rotaingImageView(digree, bitmap);
			// The bitmap is stored in the MediaStore, and the returned URI string is what the
			// cropper receives.
			String uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
			// 释放
			if (bitmap != null && !bitmap.isRecycled()) {
				// Only the URI is needed from here on, so the decoded bitmap is released before
				// the cropper opens.
				bitmap.recycle();
			}
			bitmap = null;
			System.gc();
			Intent intent = new Intent();
			intent.putExtra("data", uri);
			intent.setClass(QuestPublishActivity.this, PicCuterActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CUTER);
		}
		// 从相册选择图片
		if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// When the picker returns no URI, the image may be delivered as a Bitmap under the
			// "data" extra instead; it is saved to the MediaStore to obtain a URI.
			if (uri == null) {
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					CustomToast.showToast(QuestPublishActivity.this, "获取图片失败！");
					return;
				}
				Bitmap bitmap = (Bitmap) bundle.get("data");
				// 将图片保存到SD卡中
				uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
				// 释放
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = null;
				System.gc();
			}
			Intent intent = new Intent();
			intent.putExtra("data", uri.toString());
			intent.setClass(QuestPublishActivity.this, PicCuterActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CUTER);
		}
		if (requestCode == REQUEST_CODE_CUTER && resultCode == RESULT_OK) {
			// The cropper returns the cropped image's URI as a string in the "data" extra.
			String siUri = data.getStringExtra("data");
			Uri uri = Uri.parse(siUri);
			if (uri == null) {
				CustomToast.showToast(QuestPublishActivity.this, "获取图片失败");
				TestinAgent.uploadException(getApplicationContext(), "发布页面", new Throwable("发布页面剪裁图片返回的uri为null"));
				return;
			}
			try {
				// Decodes the file behind the URI into the static field shared with
				// SubmitQuestThread; on IOException, the previous attachment and icon stay as they
				// were.
				SubmitQuestThread.picBmp = Bimp.revitionImageSize(UriUtil.getRealFilePath(this, uri));
				picIgv.setImageBitmap(SubmitQuestThread.picBmp);
				deleteIgv.setVisibility(View.VISIBLE);
			} catch (IOException e) {
				e.printStackTrace();
				CustomToast.showToast(QuestPublishActivity.this, "获取图片失败");
			}
		}
	}

	/**
	 * 页面resume时调用的方法
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 页面pause时调用的方法
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 当Activity被销毁的时候触发这个方法 activity finish也会触发这个方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the attachment so the static field does not keep this screen's picture alive
		// after it closes.
		if (SubmitQuestThread.picBmp != null && !SubmitQuestThread.picBmp.isRecycled()) {
			SubmitQuestThread.picBmp.recycle();
		}
		SubmitQuestThread.picBmp = null;
		// Drops a pending publish-result message so the handler does not run against views of a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		System.gc();
	}
}
