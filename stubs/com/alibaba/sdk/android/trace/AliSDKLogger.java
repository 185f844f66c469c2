// Stand-in for the Alibaba SDK core's AliSDKLogger: writes to android.util.Log.
package com.alibaba.sdk.android.trace;

import android.util.Log;

import com.alibaba.sdk.android.message.Message;

public class AliSDKLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, Message message, Exception e) {
        Log.e(tag, message.code + " " + message.message, e);
    }
}
