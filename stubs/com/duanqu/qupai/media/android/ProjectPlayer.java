// Stand-in for the Qupai SDK's ProjectPlayer: the project preview player; there is no player engine, so it never reports progress.
package com.duanqu.qupai.media.android;

public class ProjectPlayer implements ProjectPlayerControl {

    public interface OnProgressCallback {
        void onProgress(ProjectPlayer player, long ts);
    }

    @Override
    public void setOnProgressCallback(OnProgressCallback callback) {
    }
}
