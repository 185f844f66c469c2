package com.milevan.tobestar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * Loads bitmaps with little memory: RGB_565 for resources, and files scaled down to the screen.
 */
public class BitmapUtil {

	/**
	 * An image resource as an RGB_565 bitmap; null when it cannot be decoded.
	 */
	public static Bitmap getBitmapByfile(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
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
