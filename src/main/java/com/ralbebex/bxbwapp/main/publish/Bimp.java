/*
 * Static image helpers plus shared selection state. picBmp holds the bitmaps chosen for
 * publishing; CHOOSE_PIC_MAX_COUNT is declared here but not checked by this class.
 * revitionImageSize decodes a file at a reduced size. readPictureDegree reads the EXIF rotation,
 * and rotaingImageView applies it, as the profile and verification screens do after a camera
 * capture.
 */
package com.ralbebex.bxbwapp.main.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选择的图片及图片处理方法
 */
public class Bimp {

	/** 最多可选择的图片数量 */
	public static final int CHOOSE_PIC_MAX_COUNT = 3;

	/** 发布时拍照图片的临时目录（相对于外部存储） */
	public static final String PUBLISH_BIMP_PATH_QUEST = "/bxbwapp/publish/";

	/** 已选择的图片 */
	public static List<Bitmap> picBmp = new ArrayList<Bitmap>();

	/**
	 * Each side is compared with this limit after sampling.
	 */
	private static final int MAX_SIDE = 1000;

	/**
	 * 按比例缩小读取图片，宽高都不超过1000像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		if (path == null) {
			throw new FileNotFoundException("图片路径为空");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into options and decodes no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}

		// sampleSize doubles until both sides fit, using integer division. For 4000x3000, a size
		// of 2 still leaves 2000, while 4 gives 1000x750, so 4 is used. If the bounds could not be
		// read, outWidth is -1 and the size stays 1.
		int sampleSize = 1;
		while (options.outWidth / sampleSize > MAX_SIDE
				|| options.outHeight / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;

		Bitmap bitmap;
		in = new BufferedInputStream(new FileInputStream(path));
		try {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// An unreadable image throws here instead of returning null, so callers handle it in their
		// IOException catch.
		if (bitmap == null) {
			throw new IOException("图片无法读取：" + path);
		}
		return bitmap;
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		// The result is 0 when the tag is missing, normal, any orientation other than the three
		// rotations, or when the file cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// A null bitmap or zero angle is returned as is. Otherwise a new filtered, rotated bitmap
		// is returned, and the original is not recycled.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
