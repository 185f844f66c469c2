// Stand-in for the Qiniu uploader (as bundled with JMessage): there is no cloud storage here, so
// every upload completes with a failure (statusCode -1).
package thirdparty.qiniu.android.core.storage;

import thirdparty.qiniu.android.core.http.ResponseInfo;

public class QiniuUploader {

    public void upload(String localPath, String key, String token, UploadResponseListener listener,
                       ProgressAdapter progress) {
        listener.onComplete(new ResponseInfo(-1, "no cloud storage", key), null);
    }
}
