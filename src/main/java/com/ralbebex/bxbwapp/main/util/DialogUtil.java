/*
 * Builds an indeterminate ProgressDialog (a spinner with no progress value) carrying the message;
 * the caller decides when to show and dismiss it.
 */
package com.ralbebex.bxbwapp.main.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具类
 */
public class DialogUtil {

    /**
     * 创建进度对话框，不显示，由调用者 show()
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }
}
