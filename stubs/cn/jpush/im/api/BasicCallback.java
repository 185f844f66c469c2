// Stand-in for JMessage's BasicCallback: gotResult(0, ...) on success, an error code otherwise.
package cn.jpush.im.api;

import cn.jpush.im.android.ImContext;

public abstract class BasicCallback {
    private final boolean sameThread;

    public BasicCallback() {
        this(false);
    }

    /** sameThread: answer on the thread that finishes the work instead of the main thread. */
    public BasicCallback(boolean sameThread) {
        this.sameThread = sameThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage);

    public void deliver(final int code, final String message) {
        ImContext.post(sameThread, new Runnable() {
            public void run() {
                gotResult(code, message);
            }
        });
    }
}
