/*
 * Task screen with a back button and an invite-friend entry; both clicks route through the single
 * onClick, which switches on the view id.
 */
package com.ralbebex.bxbwapp.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralbebex.bxbwapp.R;

public class DoTaskActivity extends Activity implements View.OnClickListener {
    private ImageButton mBackIgb;
    private LinearLayout mInviteFriendLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    void initview() {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atv_dotask);
        this.mBackIgb = (ImageButton) findViewById(R.id.backIgb);
        this.mBackIgb.setOnClickListener(this);
        this.mInviteFriendLay = (LinearLayout) findViewById(R.id.inviteFriendLay);
        this.mInviteFriendLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIgb:
                finish();
                return;
            case R.id.inviteFriendLay:
                // InviteActivity opens on top without finishing this screen, so Back returns here.
                startActivity(new Intent(this, InviteActivity.class));
                return;
            default:
                return;
        }
    }
}
