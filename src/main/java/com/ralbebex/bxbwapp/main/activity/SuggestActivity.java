/*
 * Collects a free-text suggestion, sends it on a background SuggestThread and reports the result
 * through mHandler on the UI thread. Submitting shows mProgressDialog first. The thread is given
 * mHandler and HANDLE_SUGGEST_MSG, and the handler matches on that code to dismiss the dialog and
 * read the RequestInfo reply. Leaving by the return button or the back key closes at once when the
 * box is empty; otherwise it first asks for confirmation in a DefiniteOrCancelPop.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.RequestInfo;
import com.ralbebex.bxbwapp.main.popup.DefiniteOrCancelPop;
import com.ralbebex.bxbwapp.main.thread.SuggestThread;
import com.ralbebex.bxbwapp.main.util.CustomToast;
import com.ralbebex.bxbwapp.main.util.DialogUtil;
import com.ralbebex.bxbwapp.main.util.InputUtil;

/**
 * @Description 意见反馈界面
 */
public class SuggestActivity extends Activity implements View.OnClickListener {

	/**
	 * 此界面所需的组件
	 */
	private ImageButton mReturnIgb; // 返回按钮
	private Button mPublishBtn; // 发表按钮
	private EditText mSuggestEdt; // 意见EditText

	private TextView mCountTxt; // 计数
	private String mSuggest; // 意见内容
	private ProgressDialog mProgressDialog; // 等待提示框

	/**
	 * 线程对应的常数
	 */
	private final int HANDLE_SUGGEST_MSG = 1; // 提交意见线程

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 对话框初始化
		mProgressDialog = DialogUtil.createProgressDialog(this, "正在提交，请稍等");

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		// The window feature has to be requested before setContentView inflates the layout, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_suggest);

		mReturnIgb = (ImageButton) findViewById(R.id.returnIgb);
		mReturnIgb.setOnClickListener(this);

		mPublishBtn = (Button) findViewById(R.id.publishBtn);
		mPublishBtn.setOnClickListener(this);

		mSuggestEdt = (EditText) findViewById(R.id.suggestEdt);
		// The watcher is attached before any typing, so the counter follows every edit.
		mSuggestEdt.addTextChangedListener(mTextWatcher);

		mCountTxt = (TextView) findViewById(R.id.countTxt);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.returnIgb:
			mSuggest = mSuggestEdt.getText().toString();
			// Only a fully empty box skips the prompt; text made only of spaces still counts as
			// content and brings up the confirmation.
			if (mSuggest == null || mSuggest.equals("")) {
				finish();
			} else {
				DefiniteOrCancelPop dcPop = new DefiniteOrCancelPop(this, mSuggestEdt, "君，你要残忍拒绝么", "继续评价", "残忍拒绝");
				dcPop.setDefiniteOrCancelPopClickListener(
						new DefiniteOrCancelPop.DefiniteOrCancelPopClickListener() {

							@Override
							public void definiteClick() {
								// Only the definite choice closes the screen; cancelClick leaves
								// the screen and the typed text as they are.
								finish();
							}

							@Override
							public void cancelClick() {

							}
						});
			}
			break;
		case R.id.publishBtn:
			mSuggest = mSuggestEdt.getText().toString();
			// An empty box is refused with a toast, so no request thread is started for it.
			if (mSuggest == null || mSuggest.equals("")) {
				CustomToast.showToast(this, "请描述您的建议或意见！");
			} else {
				// The dialog goes up before the thread starts, so it covers the whole request
				// until the handler dismisses it.
				mProgressDialog.show();
				new SuggestThread(this, mHandler, mSuggest, HANDLE_SUGGEST_MSG).start();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mSuggest = mSuggestEdt.getText().toString();
			if (mSuggest == null || mSuggest.equals("")) {
				finish();
			} else {
				DefiniteOrCancelPop dcPop = new DefiniteOrCancelPop(this, mSuggestEdt, "君，你要残忍拒绝么", "继续评价", "残忍拒绝");
				dcPop.setDefiniteOrCancelPopClickListener(
						new DefiniteOrCancelPop.DefiniteOrCancelPopClickListener() {

							@Override
							public void definiteClick() {
								finish();
							}

							@Override
							public void cancelClick() {

							}
						});
			}
		}
		// Returning false reports the key as not consumed; what the back key does here comes only
		// from the branch above.
		return false;
	}

	/**
	 * @Description 文字内容实时监控
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Shows the current length over 150, e.g. 12 characters give "12/150"; the 150 is only
			// displayed here, not enforced.
			mCountTxt
					.setText(mSuggestEdt.getText().toString().length() + "/150");

		}
	};

	/**
	 * @Description 构造handler，处理提交结果
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case HANDLE_SUGGEST_MSG:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				InputUtil.HideKeyboard(mSuggestEdt);

				RequestInfo requestSuggest = (RequestInfo) msg.obj;
				// Only return code "0001" counts as success; any other code shows the reply's
				// return message as a toast.
				if (requestSuggest.getReturnCode().equals("0001")) {
					// Skipped when the activity is already finishing, e.g. after the user left
					// while the thread was still running, so no popup is opened on a closing
					// screen.
					if (!isFinishing()) {
						DefiniteOrCancelPop dcPop = new DefiniteOrCancelPop(
								SuggestActivity.this, mSuggestEdt, "提交成功",
								"继续评价", "确定");
						dcPop.setDefiniteOrCancelPopClickListener(new DefiniteOrCancelPop.DefiniteOrCancelPopClickListener() {
									public void definiteClick() {
										finish();
									}
									public void cancelClick() {
										// Clearing the box lets the user write another suggestion
										// without leaving, and the watcher resets the counter to
										// "0/150".
										mSuggestEdt.setText("");
									}
								});
					}
				} else {
					CustomToast.showToast(SuggestActivity.this, ""
							+ requestSuggest.getReturnMsg());
				}

				break;
			}
		}
	};
}
