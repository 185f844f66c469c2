/*
 * Recorder settings stored as booleans in a private SharedPreferences file; reads fall back to the
 * caller's default, and each save commits synchronously.
 */
package com.milevan.tobestar.camera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Recorder settings kept in their own preferences file.
 */
public class AppGlobalSetting {

	private final SharedPreferences sp;

	public AppGlobalSetting(Context context) {
		sp = context.getSharedPreferences("AppGlobalSetting", Context.MODE_PRIVATE);
	}

	public boolean getBooleanGlobalItem(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}

	public void saveGlobalConfigItem(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
