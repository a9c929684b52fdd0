/*
 * Shows a full-screen, centered dialog from which the user picks one of four user categories or
 * cancels. The constructor inflates the layout, wires all five buttons to this object, configures
 * the window and shows it over parentView. The listener can therefore only be attached after
 * construction, through setChooseUserTypePopClickListener. In onClick each category button first
 * dismisses the popup and then, if a listener is present, calls its matching method; cancel just
 * dismisses.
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

import com.ralbebex.bxbwapp.R;

/**
 * 选择用户类型弹框
 *
 */
public class ChooseUserTypePop extends PopupWindow implements OnClickListener {

    private Context context;
    private ChooseUserTypePopClickListener clickListener;

    public ChooseUserTypePop(Context context, View parentView) {
        super();

        // 获取PopupView
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_choose_user_type, null);

        Button teacherBtn = (Button) view.findViewById(R.id.teacherBtn);
        Button studentBtn = (Button) view.findViewById(R.id.studentBtn);
        Button workBtn = (Button) view.findViewById(R.id.workBtn);
        Button otherBtn = (Button) view.findViewById(R.id.otherBtn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        // The five buttons share one handler; onClick switches on their ids.
        teacherBtn.setOnClickListener(this);
        studentBtn.setOnClickListener(this);
        workBtn.setOnClickListener(this);
        otherBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // The popup fills the parent in both directions, so the inflated layout spans the whole
        // window around the buttons.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setSplitTouchEnabled(false);

        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setTouchable(true);
        this.setFocusable(true);

        this.setContentView(view);
        // Centered both ways with a zero offset; the popup is visible as soon as this returns.
        this.showAtLocation(parentView, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL, 0, 0);
        this.update();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.teacherBtn:
                // Dismissing before the callback means the listener runs with the popup already
                // closed; a missing listener makes the tap a silent close.
                dismiss();
                if (null != clickListener)
                    clickListener.teacherClick();
                break;
            case R.id.studentBtn:
                dismiss();
                if (null != clickListener)
                    clickListener.studentClick();
                break;
            case R.id.workBtn:
                dismiss();
                if (null != clickListener)
                    clickListener.workClick();
                break;
            case R.id.otherBtn:
                dismiss();
                if (null != clickListener)
                    clickListener.otherClick();
                break;
            // Cancel reports nothing to the listener.
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }

    public void setChooseUserTypePopClickListener(
            ChooseUserTypePopClickListener userTypeClickListener) {
        // Replaces any earlier listener; passing null makes the category buttons only close the
        // popup.
        this.clickListener = userTypeClickListener;
    }

    public interface ChooseUserTypePopClickListener {
        void teacherClick();

        void studentClick();

        void workClick();

        void otherClick();
    }

}
