package com.milevan.tobestar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

/**
 * Loads bitmaps with little memory: RGB_565 for resources, and files scaled down to the screen.
 */
public class BitmapUtil {

	private static final int SHAPE_SIZE = 64;

	/**
	 * A resource as a bitmap. A resource that is no image file (a shape or selector) is drawn into a
	 * bitmap of its own size, or 64x64 when it has none.
	 */
	public static Bitmap getBitmapByfile(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			return bitmap;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : SHAPE_SIZE;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : SHAPE_SIZE;
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The picture at path, sampled down by a power of two until it fits the screen; null when the
	 * file cannot be read.
	 */
	public static Bitmap zoom(Context context, String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		Point screen = DisplayUtil.getScreenMetrics(context);
		int sample = 1;
		while (opt.outWidth / (sample * 2) >= screen.x || opt.outHeight / (sample * 2) >= screen.y) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}
}
