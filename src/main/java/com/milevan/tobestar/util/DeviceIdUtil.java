package com.milevan.tobestar.util;

import android.content.Context;

/**
 * The device id that the rest of the app sends (Utils.getDeviceId).
 */
public class DeviceIdUtil {

	public static String getDeviceId(Context context) {
		return Utils.getDeviceId(context);
	}
}
