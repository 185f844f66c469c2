// Stand-in for the Upyun uploader's result listener (as bundled with JMessage).
package thirdparty.upyun.android.core.listener;

public interface ResultListener {
    void onResult(boolean success, int status);
}
