package com.milevan.tobestar.camera;

/**
 * Request codes of the recorder screens.
 */
public class RequestCode {
	public static final int RECORDE_SHOW = 10001;
}
