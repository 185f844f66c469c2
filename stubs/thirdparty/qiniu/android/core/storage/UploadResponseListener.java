// Stand-in for the Qiniu uploader's completion listener (as bundled with JMessage).
package thirdparty.qiniu.android.core.storage;

import org.json.JSONObject;

import thirdparty.qiniu.android.core.http.ResponseInfo;

public interface UploadResponseListener {
    void onComplete(ResponseInfo info, JSONObject response);
}
