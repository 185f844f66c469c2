// Stand-in for the Upyun uploader (as bundled with JMessage): there is no cloud storage here, so
// every upload reports failure (success false, status -1).
package thirdparty.upyun.android.core;

import cn.jpush.im.android.api.enums.ContentType;
import thirdparty.upyun.android.core.listener.ProgressListener;
import thirdparty.upyun.android.core.listener.ResultListener;

public class UpyunUploader {

    public static void upload(String policy, String signature, ContentType contentType, String localPath,
                              ProgressListener progressListener, ResultListener resultListener) {
        resultListener.onResult(false, -1);
    }
}
