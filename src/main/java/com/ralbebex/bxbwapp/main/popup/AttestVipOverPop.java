/*
 * Shows a full-screen, centered dialog with a title, a message and one button whose label the
 * caller supplies. The constructor inflates the layout, fills the texts, configures the window and
 * displays it at once, so callers attach the CancelPopClickListener only after construction.
 * Tapping the button closes the popup first and then notifies the listener if one is set.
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

public class AttestVipOverPop extends PopupWindow implements OnClickListener {

    private Context context;
    private CancelPopClickListener clickListener;

    public AttestVipOverPop(Context context, View parentView, String title,
                            String content, String cancelText) {
        super();

        // 获取PopupView
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_attest_vip_over, null);

        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        // Clicks from the button go to onClick below, which tells views apart by id.
        cancelBtn.setOnClickListener(this);
        titleTxt.setText(title);

        contentTxt.setText(content);
        cancelBtn.setText(cancelText);

        // Both dimensions fill the parent, so the inflated layout covers the whole window and taps
        // around the dialog land on it rather than passing through.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setSplitTouchEnabled(false);

        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setTouchable(true);
        this.setFocusable(true);

        this.setContentView(view);
        // Shown centered with no offset, so the window is already visible before the constructor
        // returns.
        this.showAtLocation(parentView, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL, 0, 0);
        this.update();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancelBtn:
                // Dismissal happens before the callback, so the listener runs with the popup
                // already closed; with no listener set, the tap only closes it.
                dismiss();
                if (clickListener != null)
                    clickListener.cancelClick();
                break;
            case R.id.bgIgv:
                dismiss();
                break;
        }

    }

    public void setCancelPopClickListener(
            CancelPopClickListener cancelPopClickListener) {
        this.clickListener = cancelPopClickListener;
    }

    public interface CancelPopClickListener {
        void cancelClick();
    }

}
