/*
 * Presents a full-screen, centered picker with three sex options and a cancel button, built and
 * shown entirely by the constructor. Every click closes the popup. The three option buttons then
 * report the choice through ChooseSexPopClickListener when one has been set, while cancel and any
 * other id only close it. Because the window is already on screen when the constructor returns,
 * the listener is attached afterwards via setSelectSexPopClickListener.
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

public class ChooseSexPop extends PopupWindow implements OnClickListener {

    private Context context;
    private ChooseSexPopClickListener clickListener;

    public ChooseSexPop(Context context, View parentView) {
        super();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_choose_sex, null);
        Button manBtn = (Button) view.findViewById(R.id.manBtn);
        Button womenBtn = (Button) view.findViewById(R.id.womenBtn);
        Button noSexBtn = (Button) view.findViewById(R.id.noSexBtn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);

        // All four buttons route to onClick, which distinguishes them by view id.
        manBtn.setOnClickListener(this);
        womenBtn.setOnClickListener(this);
        noSexBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Full width and height make the inflated layout cover the parent window; it is centered
        // with no offset below.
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
            case R.id.manBtn:
                // Closing comes first, so the callback runs after the popup is gone; a null
                // listener turns the tap into a plain close.
                dismiss();
                if (null != clickListener)
                    clickListener.manClick();
                break;
            case R.id.womenBtn:
                dismiss();
                if (null != clickListener)
                    clickListener.womenClick();
                break;
            case R.id.noSexBtn:
                dismiss();
                if (null != clickListener)
                    clickListener.noSexClick();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;

            // Any unexpected id still closes the popup rather than leaving it open.
            default:
                dismiss();
                break;
        }
    }

    public void setSelectSexPopClickListener(
            ChooseSexPopClickListener selectSexPopClickListener) {
        this.clickListener = selectSexPopClickListener;
    }

    public interface ChooseSexPopClickListener {
        void manClick();

        void womenClick();

        void noSexClick();
    }
}
