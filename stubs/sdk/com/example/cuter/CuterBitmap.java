// Stand-in for an outside crop view: shows a picture under a centred crop border, dims the rest,
// lets the picture be dragged and turned a quarter, and returns the part inside the border.
package com.example.cuter;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class CuterBitmap extends View {
	private Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF mBorder = new RectF();
	private final RectF mPic = new RectF();
	private int mBorderW, mBorderH;
	private int mBgColor = 0x99000000, mBorderColor = 0xffffffff, mRoundColor = 0xffffffff;
	private int mBorderSize = 2, mRoundSize = 10;
	private float mLastX, mLastY;

	public CuterBitmap(Context context) {
		super(context);
	}

	public CuterBitmap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A content:// or file:// URI string, or a plain file path. */
	public void setSource(String source) {
		mBitmap = null;
		if (source != null) {
			Uri uri = source.startsWith("/") ? Uri.fromFile(new java.io.File(source)) : Uri.parse(source);
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				decode(uri, opts);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int max = Math.max(1024, Math.max(dm.widthPixels, dm.heightPixels));
				opts.inSampleSize = 1;
				while (opts.outWidth / opts.inSampleSize > max || opts.outHeight / opts.inSampleSize > max) {
					opts.inSampleSize *= 2;
				}
				opts.inJustDecodeBounds = false;
				mBitmap = decode(uri, opts);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		place();
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = getContext().getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	public void setBorderWH(int width, int height) {
		mBorderW = width;
		mBorderH = height;
		place();
	}

	public void setBgColor(int color) {
		mBgColor = color;
		invalidate();
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
		invalidate();
	}

	public void setBorderSize(int size) {
		mBorderSize = size;
		invalidate();
	}

	public void setRoundColor(int color) {
		mRoundColor = color;
		invalidate();
	}

	public void setRoundSize(int size) {
		mRoundSize = size;
		invalidate();
	}

	/** Turns the picture a quarter clockwise. */
	public void conver() {
		if (mBitmap == null) {
			return;
		}
		Matrix m = new Matrix();
		m.postRotate(90);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
		place();
	}

	/** The part of the picture inside the border, at the picture's own resolution. */
	public Bitmap getBitmap() {
		if (mBitmap == null) {
			return null;
		}
		float scale = mPic.width() / mBitmap.getWidth();
		int x = Math.max(0, (int) ((mBorder.left - mPic.left) / scale));
		int y = Math.max(0, (int) ((mBorder.top - mPic.top) / scale));
		int w = Math.min(mBitmap.getWidth() - x, Math.round(mBorder.width() / scale));
		int h = Math.min(mBitmap.getHeight() - y, Math.round(mBorder.height() / scale));
		return Bitmap.createBitmap(mBitmap, x, y, Math.max(1, w), Math.max(1, h));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	// Centres the border in the view (or at the origin before layout) and the picture on it,
	// scaled so that it just covers the border.
	private void place() {
		int vw = getWidth() > 0 ? getWidth() : mBorderW;
		int vh = getHeight() > 0 ? getHeight() : mBorderH;
		float bw = Math.min(mBorderW, vw), bh = Math.min(mBorderH, vh);
		mBorder.set((vw - bw) / 2, (vh - bh) / 2, (vw + bw) / 2, (vh + bh) / 2);
		if (mBitmap != null) {
			float scale = Math.max(bw / mBitmap.getWidth(), bh / mBitmap.getHeight());
			float pw = mBitmap.getWidth() * scale, ph = mBitmap.getHeight() * scale;
			mPic.set((vw - pw) / 2, (vh - ph) / 2, (vw + pw) / 2, (vh + ph) / 2);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
			// The picture keeps covering the border.
			dx = Math.max(mBorder.right - mPic.right, Math.min(mBorder.left - mPic.left, dx));
			dy = Math.max(mBorder.bottom - mPic.bottom, Math.min(mBorder.top - mPic.top, dy));
			mPic.offset(dx, dy);
			invalidate();
			// fall through
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, null, mPic, mPaint);
		}
		int w = getWidth(), h = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mBgColor);
		canvas.drawRect(0, 0, w, mBorder.top, mPaint);
		canvas.drawRect(0, mBorder.bottom, w, h, mPaint);
		canvas.drawRect(0, mBorder.top, mBorder.left, mBorder.bottom, mPaint);
		canvas.drawRect(mBorder.right, mBorder.top, w, mBorder.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderSize);
		mPaint.setColor(mBorderColor);
		canvas.drawRect(mBorder, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mRoundColor);
		float r = mRoundSize / 2f;
		canvas.drawCircle(mBorder.left, mBorder.top, r, mPaint);
		canvas.drawCircle(mBorder.right, mBorder.top, r, mPaint);
		canvas.drawCircle(mBorder.left, mBorder.bottom, r, mPaint);
		canvas.drawCircle(mBorder.right, mBorder.bottom, r, mPaint);
	}
}
