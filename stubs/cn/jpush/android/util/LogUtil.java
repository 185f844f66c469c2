// Stand-in for JPush's LogUtil: logs to logcat; the no-argument forms log the calling line.
package cn.jpush.android.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "JPush";

    public static void debug() {
        log(Log.DEBUG);
    }

    public static void warn() {
        log(Log.WARN);
    }

    public static void error() {
        log(Log.ERROR);
    }

    public static void warnTagged(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void errorTagged(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** Logs the caller of the method that called this one (e.g. the caller of debug()). */
    static void log(int priority) {
        Log.println(priority, TAG, String.valueOf(new Throwable().getStackTrace()[2]));
    }
}
