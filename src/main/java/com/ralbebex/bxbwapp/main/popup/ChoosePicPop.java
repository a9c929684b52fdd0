/*
 * Offers a full-screen, centered choice between taking a photo, picking from the album, or
 * cancelling. The constructor builds and shows the window right away, and the chosen source is
 * reported through ChoosePicPopClickListener. Each of the three buttons closes the popup, and the
 * two source buttons then call the matching listener method.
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

public class ChoosePicPop extends PopupWindow implements OnClickListener {

    private Context context;
    private ChoosePicPopClickListener clickListener;

    public ChoosePicPop(Context context, View parentView) {
        super();

        // 获取PopupView
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_choose_pic, null);

        // All three buttons share this object as their click handler; onClick separates them by
        // view id.
        Button camareBtn = (Button) view.findViewById(R.id.camareBtn);
        camareBtn.setOnClickListener(this);
        Button albumBtn = (Button) view.findViewById(R.id.albumBtn);
        albumBtn.setOnClickListener(this);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setSplitTouchEnabled(false);

        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setTouchable(true);
        this.setFocusable(true);

        this.setContentView(view);
        // Displayed immediately, so setChoosePicPopClickListener is called after construction,
        // before the user taps a source button.
        this.showAtLocation(parentView, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL, 0, 0);
        this.update();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.albumBtn:
                // The popup is closed before the listener is called; this branch calls the
                // listener without a null check, so a listener has to be set by the time either
                // source button is tapped.
                dismiss();
                clickListener.albumBtn();
                break;
            case R.id.camareBtn:
                dismiss();
                clickListener.camareBtn();
                break;
            // Cancel only closes the popup and reports nothing.
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }

    public void setChoosePicPopClickListener(
            ChoosePicPopClickListener clickListener) {
        this.clickListener = clickListener;

    }

    public interface ChoosePicPopClickListener {
        void camareBtn();

        void albumBtn();
    }
}
