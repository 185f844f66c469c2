// Stand-in for the Qupai SDK's RenderTask: a scene-to-video render job; there is no renderer, so start() renders nothing.
package com.duanqu.qupai.frontend.android;

public class RenderTask {

    public interface OnCompletionListener {
        void onCompletion(RenderTask task);
    }

    public interface OnProgressListener {
        void onProgress(RenderTask task, float current);
    }

    private int _ProgressStart;
    private int _ProgressTotal;

    public void setSource(String scene, String audio) {
    }

    public void setOutputURL(String url) {
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void setProgressStart(int start) {
        _ProgressStart = start;
    }

    public int getProgressStart() {
        return _ProgressStart;
    }

    public void setProgressTotal(int total) {
        _ProgressTotal = total;
    }

    public int getProgressTotal() {
        return _ProgressTotal;
    }

    public float getDuration() {
        return 0;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnProgressListener(OnProgressListener listener) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void dispose() {
    }
}
