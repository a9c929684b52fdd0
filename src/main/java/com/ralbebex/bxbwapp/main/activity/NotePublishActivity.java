/*
 * Lets the user write a note with an optional subject and pictures, then submits it on a
 * background thread. Pictures are kept in the static Bimp.picBmp list. The grid cell after the
 * last picture opens a camera-or-album chooser, onActivityResult resizes camera shots and appends
 * them, and onRestart asks mHandler to redraw the grid. The publish button starts
 * SubmitNoteThread, which reports back through mHandler with HANDLER_MSG_PUBLISH_QUEST_OVER and a
 * RequestInfo. onDestroy deletes FileUtils' directory and empties the static list, so the next
 * publish screen starts with no pictures.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.NoteInfo;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.popup.ChoosePicPop;
import com.ralbebex.bxbwapp.main.publish.Bimp;
import com.ralbebex.bxbwapp.main.publish.FileUtils;
import com.ralbebex.bxbwapp.main.publish.PicFolderActivity;
import com.ralbebex.bxbwapp.main.publish.PublishPicGrvAdp;
import com.ralbebex.bxbwapp.main.publish.ScrollGridView;
import com.ralbebex.bxbwapp.main.thread.SubmitNoteThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.InputUtil;

import java.io.File;
import java.io.IOException;

/**
 * 描述： 发布笔记的类
 */
public class NotePublishActivity extends Activity implements View.OnClickListener {

	private EditText mContentEdt;
	private RelativeLayout mSubjectLayout;
	private TextView mSubjectTxt;
	private ScrollGridView mPicGrv;
	private PublishPicGrvAdp mPicAdp;
	private ProgressDialog mPublishDialog;
	private TextView mTitleTxt;

	/**
	 * These are the message codes mHandler switches on: 1 redraws the picture grid and 2 ends a
	 * publish.
	 */
	private final int HANDLER_MSG_LOADING_IMAGE = 1;
	private final int HANDLER_MSG_PUBLISH_QUEST_OVER = 2;
	/** 是否提问发布或者分享发布 0：提问发布，1：分享发布 */
	public static final int QUEST_PUBLISH_QUESTION = 0;
	public static final int QUEST_PUBLISH_SHARE = 1;
	private final int QUEST_CODE_SUBJECT = 1;

	private String mSubjectId = null;// 科目id为null代表没有选择科目
	private String mSubjectName = null;

	public static final int NOTE_OPERATE_ADD = 0;
	public static final int NOTE_OPERATE_EDIT = 1;

	private int mNoteOperateType = NOTE_OPERATE_ADD;// 编辑操作类型

	private NoteInfo mNoteInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The operation type falls back to NOTE_OPERATE_ADD when the intent has no "operate_type"
		// extra, and mNoteInfo is null when no "note_info" extra was put.
		mNoteOperateType = getIntent().getIntExtra("operate_type",
				NOTE_OPERATE_ADD);
		mNoteInfo =(NoteInfo)getIntent().getSerializableExtra("note_info");
		// The dialog is built once here, shown by the publish button and dismissed by the handler
		// when the submit result arrives.
		mPublishDialog = DialogUtil.createProgressDialog(this, "正在保存，请稍后...");
		initView();
		initGrv();
	}

	private void initView() {
		// requestWindowFeature must run before setContentView, so the title bar is removed before
		// the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_note_publish);

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		Button publishBtn = (Button) findViewById(R.id.publishBtn);
		publishBtn.setOnClickListener(this);

		mContentEdt = (EditText) findViewById(R.id.contentEdt);
		mSubjectLayout = (RelativeLayout) findViewById(R.id.subjectLayout);
		mSubjectTxt = (TextView) findViewById(R.id.subjectTxt);
		mSubjectLayout.setOnClickListener(this);
		mPicGrv = (ScrollGridView) findViewById(R.id.picGrv);
		Button emotionBtn = (Button) findViewById(R.id.emotionBtn);

		emotionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_MSG_LOADING_IMAGE:// 更新gridview
				if (mPicAdp != null) {
					mPicAdp.notifyDataSetChanged();
				}
				break;

			case HANDLER_MSG_PUBLISH_QUEST_OVER:// 发布更新
				// The picture directory is deleted as soon as any result arrives, whether or not
				// publishing succeeded.
				FileUtils.deleteDir();
				if (mPublishDialog.isShowing()) {
					mPublishDialog.dismiss();
				}

				RequestInfo requestInfo = (RequestInfo) msg.obj;
				// A return code of "0001" leads to the completion dialog; any other code shows the
				// returned message in a toast and leaves the input as it was.
				if (requestInfo.getReturnCode().equals("0001")) {
					new AlertDialog.Builder(NotePublishActivity.this)
							.setTitle("提示")
							.setMessage("发布完成")
							.setNegativeButton("继续发布",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// "继续发布" keeps the screen open and clears the text,
											// the subject label and the shared picture list so
											// another note can be written.
											mContentEdt.setText("");
											mSubjectTxt.setText("请选择发布内容所属的科目");
											Bimp.picBmp.clear();
										}
									})
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).show();
				} else {
					CustomToast.showToast(NotePublishActivity.this,
							""+requestInfo.getReturnMsg());
				}

				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void initGrv() {
		// A transparent ColorDrawable(0) selector stops the grid from highlighting tapped cells.
		mPicGrv.setSelector(new ColorDrawable(0));
		mPicAdp = new PublishPicGrvAdp(this, false);
		mPicGrv.setAdapter(mPicAdp);
		mPicGrv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Pictures take positions 0 to size-1, so only the next cell opens the chooser;
				// with 3 pictures, tapping position 3 calls addPic while positions 0 to 2 do
				// nothing.
				if (position == Bimp.picBmp.size()) {
					addPic();
				}
			}
		});
	}

	/**
	 * 描述：添加发布图片
	 */
	private void addPic() {
		InputUtil.HideKeyboard(mContentEdt);
		ChoosePicPop picPop = new ChoosePicPop(this, mContentEdt);
		picPop.setChoosePicPopClickListener(new ChoosePicPop.ChoosePicPopClickListener() {

			@Override
			public void camareBtn() {
				camare();
			}

			@Override
			public void albumBtn() {
				Intent intent = new Intent(NotePublishActivity.this,
						PicFolderActivity.class);
				// The album is started without asking for a result, so nothing comes back to
				// onActivityResult; the grid is redrawn by onRestart when this screen returns.
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			InputUtil.HideKeyboard(mContentEdt);
			finish();
			break;
		case R.id.subjectLayout:
			Intent intent = new Intent(this, SubjectActivity.class);
			intent.putExtra("is_publish", true);
			// SubjectActivity's answer comes back in onActivityResult under QUEST_CODE_SUBJECT.
			startActivityForResult(intent, QUEST_CODE_SUBJECT);
			break;
		case R.id.publishBtn:
			InputUtil.HideKeyboard(mContentEdt);
			String content = mContentEdt.getText().toString().trim();
			// Text is required, because pictures or a subject alone do not start a publish, and
			// whitespace-only input counts as empty after trim.
			if (content.equals("")) {
				CustomToast.showToast(this, "请输入笔记内容！");
				break;
			}
			mPublishDialog.show();
			// mSubjectId is still null if no subject was chosen, and it is passed to the thread
			// that way.
			new SubmitNoteThread(this, mHandler, HANDLER_MSG_PUBLISH_QUEST_OVER,
					content, mSubjectId).start();
			break;
		default:
			break;
		}
	}

	public void camare() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo is named after the current time in milliseconds and placed under the external
		// storage directory plus Bimp.PUBLISH_BIMP_PATH_QUEST, so each capture gets a new file
		// name.
		File file = new File(Environment.getExternalStorageDirectory()
				+ Bimp.PUBLISH_BIMP_PATH_QUEST, String.valueOf(System
				.currentTimeMillis()) + ".jpg");
		// The path is kept in a field because, with EXTRA_OUTPUT set, the camera writes to this
		// file, and onActivityResult must read the image back from it.
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, REQUEST_CODE_CAMARE);
	}

	private static final int REQUEST_CODE_CAMARE = 0;
	private String path = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and SubjectActivity's own result code must match, so a cancelled
		// subject screen keeps the previous choice.
		if (requestCode == QUEST_CODE_SUBJECT && resultCode == SubjectActivity.RESULT_CODE_SUBJECT) {
			mSubjectId = data.getStringExtra("subject_id");
			mSubjectName = data.getStringExtra("subject_name");
			mSubjectTxt.setText(mSubjectName);
		} else if (requestCode == REQUEST_CODE_CAMARE
				&& Bimp.picBmp.size() < Bimp.CHOOSE_PIC_MAX_COUNT
				&& resultCode == RESULT_OK) {
			// A photo taken once the list already holds CHOOSE_PIC_MAX_COUNT pictures is not added.
			try {
				// Bimp.revitionImageSize resizes the captured file before it is added; if reading
				// fails, the stack trace is printed and no picture is added.
				Bitmap image = Bimp.revitionImageSize(path);
				Bimp.picBmp.add(image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Message message = new Message();
		// Redraws the grid after returning from the camera or
		// album, and the handler skips it while no adapter exists.
		message.what = HANDLER_MSG_LOADING_IMAGE;
		mHandler.sendMessage(message);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp.picBmp is static and outlives this activity, so it is cleared here to keep this
		// screen's pictures from appearing on the next one.
		FileUtils.deleteDir();
		Bimp.picBmp.clear();
	}

}
