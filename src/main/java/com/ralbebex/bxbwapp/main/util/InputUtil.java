/*
 * Hides or shows the soft keyboard for a given view through InputMethodManager.
 */
package com.ralbebex.bxbwapp.main.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class InputUtil {

    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so v has to be attached to a window for this to act.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void ShowKeyboard(View v) {
        // Focus is requested first because showSoftInput acts on the view that currently has input
        // focus. SHOW_IMPLICIT marks the request as not explicitly made by the user.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }
}
