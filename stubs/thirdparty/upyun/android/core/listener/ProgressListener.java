// Stand-in for the Upyun uploader's progress listener (as bundled with JMessage).
package thirdparty.upyun.android.core.listener;

public interface ProgressListener {
    void onProgress(long progress, long total);
}
