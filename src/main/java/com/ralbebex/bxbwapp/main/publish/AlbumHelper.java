/*
 * Lazily created singleton that queries MediaStore for external images and groups them into
 * PicFolder entries by bucket id, keeping the order in which each bucket first appears. init binds
 * a Context, and a new Context marks the cached list as stale. getImagesBucketList rebuilds the
 * list when asked to or when it is stale, and otherwise returns the cached one. init must run
 * before the first list request, because mResolver stays null until then.
 */
package com.ralbebex.bxbwapp.main.publish;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从MediaStore读取手机中的图片，按相册（文件夹）分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context mContext;
	private ContentResolver mResolver;
	private List<PicFolder> mFolderList = new ArrayList<PicFolder>();
	private boolean hasBuildFolderList = false;

	private AlbumHelper() {
	}

	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// This is a reference comparison, so any different Context object forces a rebuild on the
		// next list request, even for the same screen.
		if (mContext != context) {
			mContext = context;
			mResolver = context.getContentResolver();
			hasBuildFolderList = false;
		}
	}

	/**
	 * 获取相册列表
	 * @param refresh 是否重新读取；false时使用已读取的结果
	 */
	public List<PicFolder> getImagesBucketList(boolean refresh) {
		// A rebuild puts a new list into mFolderList instead of changing the old one, so a list
		// the caller already holds keeps its old contents.
		if (refresh || !hasBuildFolderList) {
			buildFolderList();
		}
		return mFolderList;
	}

	private void buildFolderList() {
		// The LinkedHashMap keeps buckets in the order their rows first appear. For example, rows
		// in buckets A, B, A give [A with 2 images, B with 1 image].
		LinkedHashMap<String, PicFolder> folderMap = new LinkedHashMap<String, PicFolder>();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = mResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		// A null cursor still ends with an empty list that is marked as built, so later calls
		// without refresh do not query again.
		if (cursor != null) {
			try {
				int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String bucketId = cursor.getString(bucketIdIndex);
					PicFolder folder = folderMap.get(bucketId);
					if (folder == null) {
						folder = new PicFolder();
						folder.folderName = cursor.getString(bucketNameIndex);
						folder.imageInfos = new ArrayList<ImageInfo>();
						folderMap.put(bucketId, folder);
					}
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.id = cursor.getString(idIndex);
					imageInfo.imagePath = cursor.getString(dataIndex);
					// 缩略图为空时由BitmapCache按原图缩小显示
					imageInfo.thumbnailPath = null;
					folder.imageInfos.add(imageInfo);
					folder.count++;
				}
			} finally {
				// The cursor is closed in finally, so it is released even when
				// getColumnIndexOrThrow throws.
				cursor.close();
			}
		}
		mFolderList = new ArrayList<PicFolder>(folderMap.values());
		hasBuildFolderList = true;
	}
}
