/*
 * Limits and a preferences key for media picking; MAX_VIDEO_SIZE is 3 * 1024 * 1024 = 3145728 and
 * is not final.
 */
package com.milevan.tobestar.constant;

public class CustomConstants {
	public static final String APPLICATION_NAME = "myApp";
	public static final int MAX_IMAGE_SIZE = 9;
	public static int MAX_VIDEO_SIZE = 3*1024*1024;
	public static final String PREF_TEMP_IMAGES = "pref_temp_images";

}
