/*
 * Static setters that store the last chat user's name and avatar path in the chat_configs
 * preferences file, which is opened anew for each write through the application instance.
 */
package com.milevan.tobestar.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.milevan.tobestar.application.StarApplication;

/**
 * Chat values kept across logins: the name and avatar of the last chat user.
 */
public class SharePreferenceManager {

	private static final String FILE_NAME = "chat_configs";
	private static final String CACHED_USERNAME = "cachedUsername";
	private static final String CACHED_AVATAR_PATH = "cachedAvatarPath";

	/**
	 * Needs StarApplication.onCreate to have run first; before that, getInstance returns null and
	 * this call throws.
	 */
	private static SharedPreferences prefs() {
		return StarApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void setCachedUsername(String username) {
		prefs().edit().putString(CACHED_USERNAME, username).commit();
	}

	public static void setCachedAvatarPath(String path) {
		prefs().edit().putString(CACHED_AVATAR_PATH, path).commit();
	}
}
