package com.milevan.tobestar.TCPUtil;

/**
 * App-wide recorder settings.
 */
public class TCConfigManager {

	public static class SystemConfig {
		/** 0 follows the system language; 1 simplified Chinese, 2 traditional Chinese, 3 English. */
		private static int language = 0;

		public static int getLanguage() {
			return language;
		}
	}
}
