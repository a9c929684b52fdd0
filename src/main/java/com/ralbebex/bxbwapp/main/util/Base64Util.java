/*
 * Compresses a bitmap to JPEG at quality 80 and returns the bytes as a single Base64 line; NO_WRAP
 * keeps line breaks out of the string.
 */
package com.ralbebex.bxbwapp.main.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64 字符串
 */
public class Base64Util {

    public String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
