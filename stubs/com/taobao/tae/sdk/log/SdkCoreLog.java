// Stand-in for the Taobao TAE SDK's SdkCoreLog: times named steps and writes to android.util.Log.
package com.taobao.tae.sdk.log;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkCoreLog {
    private static final Map<String, Long> startTimes = new ConcurrentHashMap<String, Long>();

    public static void startTimeRecord(String key) {
        if (key != null) startTimes.put(key, System.currentTimeMillis());
    }

    /** Milliseconds since startTimeRecord(key), or -1 when it was not started. */
    public static long getTimeUsed(String key) {
        Long start = key == null ? null : startTimes.remove(key);
        return start == null ? -1 : System.currentTimeMillis() - start;
    }

    public static String content(String tag, long timeUsed, String result) {
        return tag + " " + result + " in " + timeUsed + " ms";
    }

    public static void d(String tag, String content) {
        Log.d(String.valueOf(tag), content);
    }
}
