/*
 * Deletes everything below a directory path depth first, keeping the directory itself.
 */
package com.ralbebex.bxbwapp.main.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 删除目录下的所有文件，目录本身保留
     */
    public static void deleteDir(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        // A path that does not exist or is not a directory gives null here, so nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subfolder is emptied first because File.delete fails on a directory that still
                // has content.
                deleteDir(file.getPath());
            }
            file.delete();
        }
    }
}
