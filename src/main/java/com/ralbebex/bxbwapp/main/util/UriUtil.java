/*
 * Turns an image Uri into a file path. File uris and uris without a scheme give their path part;
 * content uris give the DATA column of the first row MediaStore returns.
 */
package com.ralbebex.bxbwapp.main.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class UriUtil {

    /**
     * content:// 从 MediaStore 查询路径，file:// 和无 scheme 的直接取路径；查不到时返回 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        String path = null;
        // A uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                // An empty result leaves the path null.
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider does not supply the column.
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }
}
