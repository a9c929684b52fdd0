package com.ralbebex.bxbwapp.main.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.util.CustomToast;

public class PromptUserAssessPop extends PopupWindow implements OnClickListener {

    private Context context;

    public PromptUserAssessPop(Context context, View parentView) {
        super();

        // Kept because onClick needs it to read the package name and start the store activity.
        this.context = context;

        // 获取PopupView
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_prompt_user_assess, null);

        // 设置是否能被外部点击区域关闭
        ImageView bgIgv = (ImageView) view.findViewById(R.id.bgIgv);
        RelativeLayout promptLayout = (RelativeLayout) view
                .findViewById(R.id.promptLayout);
        ImageButton deleteIgb = (ImageButton) view.findViewById(R.id.deleteIgb);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        Button talkBtn = (Button) view.findViewById(R.id.talkBtn);
        // The background, the prompt area, the close icon and cancel have no branch of their own
        // in onClick, so tapping any of them falls to the default and closes the popup.
        bgIgv.setOnClickListener(this);
        promptLayout.setOnClickListener(this);
        deleteIgb.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setSplitTouchEnabled(false);

        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setTouchable(true);
        this.setFocusable(true);

        this.setContentView(view);
        this.showAtLocation(parentView, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL, 0, 0);
        this.update();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.talkBtn:
                try {
                    // The link is built from this app's own package name, so it points at this
                    // app's listing.
                    Uri uri = Uri.parse("market://details?id="
                            + context.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK allows the activity to start from a context that is not an
                    // Activity.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(goToMarket);
                } catch (Exception e) {
                    Log.d("test", "进入应用市场异常：" + e.toString());
                    CustomToast.showToast(context, "进入应用市场异常：" + e.toString());
                }

                // Closing happens after the launch attempt, whether it succeeded or not.
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

}
