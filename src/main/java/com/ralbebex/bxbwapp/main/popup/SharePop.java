/*
 * Shows a full-screen, centered share sheet with three target rows, a cancel button and a
 * background image. The constructor wires these five views to one handler and displays the window,
 * so SharePopClickListener is attached after construction. Choosing a target only notifies the
 * listener, if one is set, and leaves the popup open. Only cancel or a tap on the background image
 * closes it.
 */
package com.ralbebex.bxbwapp.main.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralbebex.bxbwapp.R;

/**
 * 分享弹窗选择
 *
 */
public class SharePop extends PopupWindow implements OnClickListener {

    private Context context;
    private SharePopClickListener clickListener;

    public SharePop(Context context, View parentView) {
        super();

        // 获取PopupView
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_share, null);

        // 设置按钮监听
        ImageView bgIgv = (ImageView) view.findViewById(R.id.bgIgv);
        // The background image takes clicks, so tapping it closes the popup.
        bgIgv.setOnClickListener(this);
        LinearLayout qqLayout = (LinearLayout) view.findViewById(R.id.qqLayout);
        LinearLayout wxLayout = (LinearLayout) view.findViewById(R.id.wxLayout);
        LinearLayout sinaLayout = (LinearLayout) view.findViewById(R.id.sinaLayout);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        // Each share target is a whole layout, so a tap anywhere on its row counts.
        qqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Full width and height, so the inflated layout covers the parent window.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setSplitTouchEnabled(false);

        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setTouchable(true);
        this.setFocusable(true);

        this.setContentView(view);
        // Shown centered with no offset as soon as the constructor runs.
        this.showAtLocation(parentView, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL, 0, 0);
        this.update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Target rows do not call dismiss, so the popup stays open after the listener runs
            // unless the listener closes it.
            case R.id.wxLayout:
                if (clickListener != null)
                    clickListener.wxClick();
                break;
            case R.id.qqLayout:
                if (clickListener != null)
                    clickListener.qqClick();
                break;
            case R.id.sinaLayout:
                if (clickListener != null)
                    clickListener.sinaClick();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.bgIgv:
                dismiss();
                break;
        }
    }

    public void setSharePopClickListener(
            SharePopClickListener sharePopClickListener) {
        // Replaces any earlier listener; with null, the share rows do nothing at all.
        this.clickListener = sharePopClickListener;
    }

    public interface SharePopClickListener {

        void wxClick();

        void qqClick();

        void sinaClick();
    }
}
