// Stand-in for JMessage's GetUserInfoCallback: answered on the main thread.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {

    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);

    public void deliver(final int code, final String message, final UserInfo info) {
        ImContext.post(false, new Runnable() {
            public void run() {
                gotResult(code, message, info);
            }
        });
    }
}
