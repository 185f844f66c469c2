// Stand-in for a JPush core logger (kept under the name MyFloatView uses): b = debug, e = error,
// i = info; each logs the calling line.
package cn.jpush.android.util;

import android.util.Log;

public class s {
    public static void b() {
        LogUtil.log(Log.DEBUG);
    }

    public static void e() {
        LogUtil.log(Log.ERROR);
    }

    public static void i() {
        LogUtil.log(Log.INFO);
    }
}
