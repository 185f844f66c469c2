// Stand-in for JMessage's ProgressDispatcher: upload progress is only logged; results go to the
// callback (on the main thread unless it asked for the calling thread).
package cn.jpush.im.android.upload;

import android.util.Log;

import cn.jpush.im.api.BasicCallback;

public class ProgressDispatcher {

    public enum DispatchMode {
        DEFAULT
    }

    public static void dispatchProgress(String username, String appKey, int msgId, double progress) {
        Log.d("ProgressDispatcher", username + "/" + appKey + " message " + msgId + " progress " + progress);
    }

    public static void dispatchResult(BasicCallback callback, int status, String desc, DispatchMode mode) {
        callback.deliver(status, desc);
    }
}
