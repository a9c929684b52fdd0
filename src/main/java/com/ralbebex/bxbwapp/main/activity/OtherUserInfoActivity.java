/*
 * Displays another user's profile, read-only, from the UserInfo passed as the "data" extra.
 * onCreate reads the extra, initView binds the views, and setUserInfo fills each field. Missing
 * values become empty text, and sex and occupation codes are turned into labels through
 * setSexStatus and getOccupationById. The back button only finishes the activity.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.UserInfo;

public class OtherUserInfoActivity extends Activity implements View.OnClickListener{
	
	private ImageButton mBackIgb;
	private UserInfo userInfo;
	private TextView mNicknameTxt, mSexTxt, mUserTypeTxt, mBirthdayTxt,
	mHometownTxt, mSchoolTxt, mMajorTxt, mStartingDataTxt;
	private ImageView mSexIgv;
	private LinearLayout mStartingDataLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userInfo must be present, because setUserInfo dereferences it directly.
		userInfo = 
				(UserInfo)getIntent().getSerializableExtra("data");
		initView();
		// setUserInfo has to run after initView because it writes into the views found there.
		setUserInfo();
	}
	
	private void initView(){
		// This call must come before setContentView, which is why it is first in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atv_other_user_info);
		mBackIgb = (ImageButton)findViewById(R.id.backIgb);
		mBackIgb.setOnClickListener(this);
		
		mNicknameTxt = (TextView) findViewById(R.id.nicknameTxt);
		mSexIgv = (ImageView) findViewById(R.id.sexIgv);
		mSexTxt = (TextView) findViewById(R.id.sexTxt);
		mUserTypeTxt = (TextView) findViewById(R.id.userTypeTxt);
		mBirthdayTxt = (TextView) findViewById(R.id.birthdayTxt);
		mHometownTxt = (TextView) findViewById(R.id.hometownTxt);
		mSchoolTxt = (TextView) findViewById(R.id.schoolTxt);
		mStartingDataTxt = (TextView) findViewById(R.id.startingDataTxt);
		mMajorTxt = (TextView) findViewById(R.id.majorTxt);
		mStartingDataLayout = (LinearLayout)findViewById(R.id.startingDataLayout);
	}
	
	private void setUserInfo(){
		// 昵称
        if (userInfo.getNickname() != null && !userInfo.getNickname().equals("")) {
            mNicknameTxt.setText(""+userInfo.getNickname());
        } else {
            mNicknameTxt.setText("");
        }

        // 性别
        if ("F".equals(userInfo.getSex())) {
            setSexStatus("F");
        } else if ("W".equals(userInfo.getSex())) {
            setSexStatus("W");
        } else {
            setSexStatus("");
        }

        // 职业
        if ( userInfo.getOccupationId() == null
                || userInfo.getOccupationId().equals("")
                || userInfo.getOccupationId().equals("null")) {
            mUserTypeTxt.setText("");
        } else {
            mUserTypeTxt.setText(getOccupationById(userInfo.getOccupationId()));
            if(userInfo.getOccupationId().equals("01")){
                mStartingDataLayout.setVisibility(View.GONE);
            }else{
                mStartingDataLayout.setVisibility(View.VISIBLE);
            }
        }

        // 生日
		if (userInfo.getBirthday() != null && !userInfo.getBirthday()
		        .equals("")) {
		    mBirthdayTxt.setText(""
		            + userInfo.getBirthday());
		} else {
		    mBirthdayTxt.setText("");
		}

		// 家乡
		if (userInfo.getProvince() != null
		        && !userInfo.getProvince().equals("")
		        && userInfo.getCity() != null
		        && !userInfo.getCity().equals("")) {
		    // When province and city match, the name is shown once: both "北京" show "北京", while
		    // "广东" and "深圳" show "广东 深圳". If either is missing, the hometown is left empty.
		    if (userInfo.getProvince().equals(userInfo.getCity())) {
		        mHometownTxt.setText(userInfo.getProvince());
		    } else {
		        mHometownTxt.setText(
		                userInfo.getProvince() + " "
		                        + userInfo.getCity());
		    }
		} else {
		    mHometownTxt.setText("");
		}

		// 学校
		if (userInfo.getUniversity() != null
		        && !userInfo.getUniversity().equals("")) {
		    mSchoolTxt.setText(""
		            + userInfo.getUniversity());
		} else {
		    mSchoolTxt
		            .setText("");
		}

		// 入学时间
		if (userInfo.getStartData() != null && 
		        !userInfo.getStartData().equals("")&&!userInfo.getStartData().equals("null")) {
		    mStartingDataLayout.setVisibility(View.VISIBLE);
		    mStartingDataTxt.setText(""
		            + userInfo.getStartData());
		} else {
		    mStartingDataLayout.setVisibility(View.VISIBLE);
		    mStartingDataTxt.setText("");
		}

		// 专业
		if (userInfo.getMajor() != null
		        && !userInfo.getMajor().equals("")
		        && !userInfo.getMajor().equals(
		                "null")) {
		    mMajorTxt.setText(""
		            + userInfo.getMajor());
		} else {
		    mMajorTxt.setText("");
		}
	}
	
	/**
     * 描述：设置性别状态
     * 
     * @param sex F代表男，W代表女
     */
    private void setSexStatus(String sex) {
        // The icon's selected state tells the two sexes apart: selected for "F" and not selected
        // for "W". Any other value hides the icon and shows "保密".
        if (sex.equals("F")) {
            mSexIgv.setVisibility(View.VISIBLE);
            mSexIgv.setSelected(true);
            mSexTxt.setText("男");
        } else if (sex.equals("W")) {
            mSexIgv.setVisibility(View.VISIBLE);
            mSexIgv.setSelected(false);
            mSexTxt.setText("女");
        } else {
            mSexIgv.setVisibility(View.GONE);
            mSexTxt.setText("保密");
        }
    }
    
    /**
     * 描述：  返回用户身份
     */
    private String getOccupationById(String occupationId) {
        String occupation = "";
        // Codes "01" to "04" each map to a label; any other code returns an empty string, which
        // leaves the occupation text blank.
        if (occupationId.equals("02")) {
            occupation = "老师";
        } else if (occupationId.equals("01")) {
            occupation = "学生";
        } else if (occupationId.equals("03")) {
            occupation = "在职人士";
        } else if (occupationId.equals("04")) {
            occupation = "其他";
        }
        return occupation;
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered with this listener, so any other id falls to the
		// default case.
		case R.id.backIgb:
			finish();
			break;

		default:
			break;
		}
	}

}
