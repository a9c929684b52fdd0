/*
 * Loads images for ImageViews off the UI thread and caches each decoded bitmap as a soft
 * reference. The cache key is the thumbnail path, or the source path when there is no thumbnail.
 * On a hit, displayBmp reports the cached bitmap at once. On a miss it blanks the view, decodes on
 * a new thread, then caches and reports the result on the main thread through mHandler.
 */
package com.ralbebex.bxbwapp.main.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 相册图片的缩略图加载：后台线程读取，内存缓存，在UI线程回调
 */
public class BitmapCache {

	/**
	 * Called with a null bitmap when neither path could be decoded; on a cache hit it runs
	 * synchronously inside displayBmp.
	 */
	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private static final int THUMB_MAX_SIDE = 256;

	/**
	 * Written only inside the runnable posted to the main looper. The garbage collector may clear
	 * an entry, and a cleared entry is treated as a miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示图片：优先读缩略图，缩略图为空或读取失败时按原图缩小读取。
	 * 回调的params[0]为sourcePath。
	 */
	public void displayBmp(final ImageView imageView, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// The key must match the path the load below tries first, so a later call for the same
		// item finds the cached result.
		final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		SoftReference<Bitmap> reference = mImageCache.get(key);
		if (reference != null) {
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				if (callback != null) {
					callback.imageLoad(imageView, bitmap, sourcePath);
				}
				return;
			}
		}
		// Blanks a possibly recycled view so it does not keep showing the previous item while this
		// one loads.
		imageView.setImageBitmap(null);

		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					bitmap = BitmapFactory.decodeFile(thumbPath);
				}
				if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
					bitmap = decodeThumb(sourcePath);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							mImageCache.put(key, new SoftReference<Bitmap>(result));
						}
						if (callback != null) {
							callback.imageLoad(imageView, result, sourcePath);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap decodeThumb(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until both sides fit within 256: a 1000 x 800 image gives 4 and
		// decodes as 250 x 200. If the bounds could not be read, both are -1 and the size stays 1.
		while (options.outWidth / sampleSize > THUMB_MAX_SIDE
				|| options.outHeight / sampleSize > THUMB_MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
