// Stand-in for the Qiniu uploader's progress adapter (as bundled with JMessage): passes upload
// progress to a ProgressUpdateCallback.
package thirdparty.qiniu.android.core.storage;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;

public class ProgressAdapter {
    private final ProgressUpdateCallback callback;

    public ProgressAdapter(ProgressUpdateCallback callback) {
        this.callback = callback;
    }
}
