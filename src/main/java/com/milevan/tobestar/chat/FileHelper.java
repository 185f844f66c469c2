package com.milevan.tobestar.chat;

import com.milevan.tobestar.util.Utils;

/**
 * Where chat files are kept.
 */
public class FileHelper {

	/**
	 * The avatar file of a chat user, in the app's cache folder.
	 */
	public static String getUserAvatarPath(String userName) {
		return Utils.getcachePath() + "/avatar/" + userName + ".png";
	}
}
