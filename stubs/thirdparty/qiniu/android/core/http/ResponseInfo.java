// Stand-in for the Qiniu uploader's ResponseInfo (as bundled with JMessage): result of an upload.
package thirdparty.qiniu.android.core.http;

public class ResponseInfo {
    public final int statusCode;
    public final String error;
    public final String detail;

    public ResponseInfo(int statusCode, String error, String detail) {
        this.statusCode = statusCode;
        this.error = error;
        this.detail = detail;
    }
}
