package com.milevan.tobestar.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Screen width and height in pixels.
	 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Screen width in pixels less a margin given in dp.
	 */
	public static int getScreenWidth(Context context, float marginDp) {
		return getScreenMetrics(context).x - dip2px(context, marginDp);
	}
}
