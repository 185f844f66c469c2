package com.milevan.tobestar.TCPUtil;

/**
 * App-wide recorder settings.
 */
public class TCConfigManager {

	public static class SystemConfig {
		/**
		 * 0 follows the system language (1 simplified Chinese, 2 traditional Chinese, 3 English); the app
		 * offers no language setting.
		 */
		public static int getLanguage() {
			return 0;
		}
	}
}
