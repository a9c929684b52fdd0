/*
 * Empties the publish temp folder under external storage, emptying each subfolder before deleting
 * it, because File.delete removes only empty directories.
 */
package com.ralbebex.bxbwapp.main.publish;

import android.os.Environment;

import java.io.File;

/**
 * 发布图片的临时文件处理
 */
public class FileUtils {

	/**
	 * 删除发布时拍照留下的临时图片
	 */
	public static void deleteDir() {
		deleteDirByFile(new File(Environment.getExternalStorageDirectory()
				+ Bimp.PUBLISH_BIMP_PATH_QUEST));
	}

	/**
	 * 删除文件夹中的所有文件（包括子文件夹中的）
	 */
	public static void deleteDirByFile(File dir) {
		// A null, missing or plain-file argument is left untouched.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteDirByFile(file);
			}
			file.delete();
		}
	}
}
