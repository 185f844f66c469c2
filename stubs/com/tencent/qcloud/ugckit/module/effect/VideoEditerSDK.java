// Stand-in for Tencent UGCKit's VideoEditerSDK: knows the video being edited; its duration (in
// milliseconds, as the kit gives it) is read with MediaMetadataRetriever, 0 when unknown.
package com.tencent.qcloud.ugckit.module.effect;

import android.media.MediaMetadataRetriever;

public class VideoEditerSDK {
    private static final VideoEditerSDK INSTANCE = new VideoEditerSDK();
    private String videoPath;

    public static VideoEditerSDK getInstance() {
        return INSTANCE;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getVideoDuration() {
        if (videoPath == null) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
