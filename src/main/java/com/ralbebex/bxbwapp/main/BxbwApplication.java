/*
 * At process start this records whether external storage is mounted, asks UserInfoShared for the
 * saved user info, and configures the global ImageLoader. The static fields here are read by other
 * screens, and onCreate sets them before any activity runs. Every image download goes through
 * HttpConnUtil.mapUrl before it is fetched, so image addresses are rewritten by the same helper
 * the interface calls use.
 */
package com.ralbebex.bxbwapp.main;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralbebex.bxbwapp.R;
import com.ralbebex.bxbwapp.main.entity.UserInfo;
import com.ralbebex.bxbwapp.main.preferences.UserInfoShared;
import com.ralbebex.bxbwapp.main.util.HttpConnUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BxbwApplication extends Application {
	/**
	 * Starts as a fresh UserInfo, so code that reads it before anything is stored gets an object
	 * rather than null.
	 */
	public static UserInfo userInfo = new UserInfo();// 当前用户,未登录时为游客
	public static String cachePath;// 图片缓存目录
	/**
	 * Reflects the storage state only at the moment onCreate ran; nothing here refreshes it later.
	 */
	public static boolean isSDCardExistBoolean;
	public static DisplayImageOptions iconLoaderImageOption;// 头像
	public static DisplayImageOptions picLoaderImageOption;// 图片

	@Override
	public void onCreate() {
		super.onCreate();
		isSDCardExistBoolean = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		new UserInfoShared(this).getAllUserInfo();
		initImageLoader(this);
	}

	private void initImageLoader(Context context) {
		// The cache directory is bxbwapp/cache under the location StorageUtils picks for this app,
		// and its absolute path is kept in cachePath for other code.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "bxbwapp/cache");
		cachePath = cacheDir.getAbsolutePath();
		// For avatars, icon_default is shown while loading, for an empty URI and on failure, and
		// results are cached both in memory and on disk.
		iconLoaderImageOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)
				.showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// This uses the same policy as the avatar options, but with pic_default as the placeholder
		// for ordinary pictures.
		picLoaderImageOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default)
				.showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// UnlimitedDiskCache has no size limit, and the anonymous downloader changes only the
		// network path, so local URIs load unchanged.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra)
							throws IOException {
						// 图片地址与接口地址一样可由 bxbw.server 设置改指
						return super.getStreamFromNetwork(HttpConnUtil.mapUrl(imageUri), extra);
					}
				}).build();
		// init has to run before any ImageLoader display call, which is why it is done in
		// Application.onCreate.
		ImageLoader.getInstance().init(config);
	}
}
