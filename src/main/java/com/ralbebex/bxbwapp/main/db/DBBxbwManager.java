/*
 * Supplies the prebuilt SQLite database that ships as a raw resource. The constructor opens it at
 * once. If the file is missing under DB_PATH, the resource is first copied to a .tmp file, which
 * is renamed into place only after the copy finishes, and then the file is opened. getDatabase
 * hands out the handle, which stays null if any step failed, and closeDatabase releases it.
 */
package com.ralbebex.bxbwapp.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.ralbebex.bxbwapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 打开 数据库dbFile bxbw
 * 
 * 
 */
public class DBBxbwManager {

	public static final String PACKAGE_NAME = "com.ralbebex.bxbwapp";
	public static final String DB_NAME = "bxbwapp.db";
	/**
	 * With a data directory of /data, the file is /data/data/com.ralbebex.bxbwapp/bxbwapp.db.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	/**
	 * Bytes are copied in 1 KB chunks.
	 */
	private final int BUFFER_SIZE = 1024;

	private File file = null;
	private Context context = null;
	private SQLiteDatabase db = null;

	public DBBxbwManager(Context context) {
		this.context = context;
		openDatabase();
	}

	/**
	 * @Title: openDatabase
	 * @Description: 打开数据库
	 */
	public void openDatabase() {
		this.db = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * 获取数据库
	 * @return db
	 */
	public SQLiteDatabase getDatabase(){
		return db;
	}
	
	/**
	 * 数据库文件不存在时从raw资源复制，然后打开
	 * 
	 * @param dbfile
	 * @return
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase tempDb = null;
		try {
			file = new File(dbfile);
			// An existing file is reused as it is, so the raw resource is copied only the first
			// time.
			if (!(file.exists())) {
				// 打开字节输入流,读文件
				InputStream is = this.context.getResources().openRawResource(
						R.raw.bxbwapp);
				// 打开字节输出流，先写到临时文件，复制完整后再改名，中途失败不留残缺的数据库
				File tmpFile = new File(dbfile + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				try {
					// read returns -1 at end of stream, which ends the loop.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
						fos.flush();
					}
				} finally {
					fos.close();
					is.close();
				}
				// If the rename fails, the IOException is caught below, null is returned and the
				// .tmp file is left behind.
				if (!tmpFile.renameTo(file)) {
					throw new IOException("数据库文件改名失败：" + tmpFile);
				}
			}

			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			tempDb = db;
		} catch (FileNotFoundException e) {
			Log.d("test", "数据库文件没有找到：" + e.toString());
			e.printStackTrace();
		} catch (IOException ioE) {
			Log.d("test", "数据库IO异常：" + ioE.toString());
			ioE.printStackTrace();
		} catch (Exception e) {
			Log.d("test", "数据库异常：" + e.toString());
		}
		return tempDb;
	}

	/**
	 * @Title: closeDatabase
	 * @Description: 关闭数据库
	 */
	public void closeDatabase() {
		if (this.db != null) {
			this.db.close();
		}
	}
}
