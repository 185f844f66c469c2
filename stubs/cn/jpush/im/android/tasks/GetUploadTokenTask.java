// Stand-in for JMessage's GetUploadTokenTask: there is no token server on this device, so execute()
// answers the callback with a failure status.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.enums.ContentType;

public class GetUploadTokenTask {
    private static final int NO_TOKEN_SERVER = 871310;

    private final GetTokenCallback callback;

    public GetUploadTokenTask(ContentType contentType, String key, int crc32, String md5, long fileLength,
                              GetTokenCallback callback, boolean sameThread) {
        this.callback = callback;
    }

    public void execute() {
        callback.gotResult(NO_TOKEN_SERVER, "No upload token service.", null, null, null, null);
    }

    public abstract static class GetTokenCallback {
        public GetTokenCallback(boolean sameThread) {
        }

        public abstract void gotResult(int status, String desc, String provider, String token, String policy,
                                       String signature);
    }
}
