/*
 * Reads the current display width in pixels from the context's resources, so the value changes
 * with orientation.
 */
package com.ralbebex.bxbwapp.main.util;

import android.content.Context;

/**
 * 手机屏幕信息
 */
public class BaseHelper {

    /**
     * 屏幕宽度（像素）
     */
    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
