/*
 * Displays a full-screen, centered confirmation dialog whose message and both button labels come
 * from the caller. The constructor builds, configures and shows the window, so a
 * DefiniteOrCancelPopClickListener can only be attached afterwards. Each button closes the popup
 * and then reports which one was pressed, provided a listener is set.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbebex.bxbwapp.R;

/**
 * 确定或取消弹框
 *
 */
public class DefiniteOrCancelPop extends PopupWindow implements OnClickListener {

    private Context context;
    private DefiniteOrCancelPopClickListener clickListener;

    public DefiniteOrCancelPop(Context context, View parentView,
                               String content, String cancelText, String definiteText) {
        super();

        // 获取PopupView
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_definite_or_cancel, null);

        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        // Both buttons share this object's onClick, which tells them apart by id.
        cancelBtn.setOnClickListener(this);
        Button definiteBtn = (Button) view.findViewById(R.id.definiteBtn);
        definiteBtn.setOnClickListener(this);
        // Caller strings go to the views unchanged, so the same dialog serves any confirm or
        // cancel wording.
        contentTxt.setText(content);
        cancelBtn.setText(cancelText);
        definiteBtn.setText(definiteText);

        // The popup spans the parent window in both directions, and the inflated layout fills it.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setSplitTouchEnabled(false);

        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setTouchable(true);
        this.setFocusable(true);

        this.setContentView(view);
        // Displayed centered with zero offset before the constructor returns.
        this.showAtLocation(parentView, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL, 0, 0);
        this.update();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancelBtn:
                // In both button branches, closing happens before the callback, so the listener
                // runs after the popup is gone; with no listener, the tap only closes it.
                dismiss();
                if (clickListener != null)
                    clickListener.cancelClick();
                break;
            case R.id.definiteBtn:
                dismiss();
                if (clickListener != null)
                    clickListener.definiteClick();
                break;
            case R.id.bgIgv:
                dismiss();
                break;
        }
    }

    public void setDefiniteOrCancelPopClickListener(
            DefiniteOrCancelPopClickListener definiteOrCancelPopClickListener) {
        // Replaces any previous listener; null makes both buttons plain closers.
        this.clickListener = definiteOrCancelPopClickListener;
    }

    public interface DefiniteOrCancelPopClickListener {
        void cancelClick();

        void definiteClick();
    }

}
