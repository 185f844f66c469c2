// Stand-in for the Qiniu uploader's progress adapter (as bundled with JMessage): no upload runs
// here (see QiniuUploader), so no progress reaches the ProgressUpdateCallback.
package thirdparty.qiniu.android.core.storage;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;

public class ProgressAdapter {
    public ProgressAdapter(ProgressUpdateCallback callback) {
    }
}
