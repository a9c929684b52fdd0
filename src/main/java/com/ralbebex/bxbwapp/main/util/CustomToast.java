/*
 * Wraps Toast.makeText with LENGTH_SHORT so that callers pass only a context and a message.
 */
package com.ralbebex.bxbwapp.main.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class CustomToast {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
