package com.milevan.tobestar.camera;

/**
 * Recording defaults.
 */
public class Contant {
	/** Longest shot in seconds when a theme gives none. */
	public static final int DEFAULT_DURATION_LIMIT = 10;
	/** Video bitrate in bits per second. */
	public static final int DEFAULT_BITRATE = 2000 * 1000;
}
