// Stand-in for Tencent UGCKit's UGCKitVideoEdit (a renderer): plays the video with Android's
// VideoView and applies no effects. Its "下一步" button completes the edit with the unchanged
// video as output and a frame of it as the cover.
package com.tencent.qcloud.ugckit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.editer.IVideoEditKit;
import com.tencent.qcloud.ugckit.module.editer.UGCKitEditConfig;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class UGCKitVideoEdit extends FrameLayout {
    private final VideoView videoView;
    private UGCKitEditConfig config;
    private IVideoEditKit.OnEditListener listener;
    private String videoPath;

    public UGCKitVideoEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        UGCKit.init(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView next = new TextView(context);
        next.setText("下一步");
        next.setTextColor(Color.WHITE);
        next.setTextSize(16);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        next.setPadding(padding, padding, padding, padding);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setConfig(UGCKitEditConfig config) {
        this.config = config;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        VideoEditerSDK.getInstance().setVideoPath(videoPath);
    }

    public void initPlayer() {
        if (!TextUtils.isEmpty(videoPath)) videoView.setVideoPath(videoPath);
    }

    public void start() {
        videoView.start();
    }

    public void stop() {
        videoView.pause();
    }

    public void release() {
        videoView.stopPlayback();
    }

    public void setOnVideoEditListener(IVideoEditKit.OnEditListener listener) {
        this.listener = listener;
    }

    public void backPressed() {
        if (listener != null) listener.onEditCanceled();
    }

    private void complete() {
        if (listener == null) return;
        UGCKitResult result = new UGCKitResult();
        result.isPublish = config != null && config.isPublish;
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
            result.errorCode = -1;
            result.descMsg = "没有可编辑的视频";
        } else {
            result.outputPath = videoPath;
            result.coverPath = saveCover();
        }
        listener.onEditCompleted(result);
    }

    /** Saves the video's first frame as a JPEG in the app's files dir; null when there is none. */
    private String saveCover() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) return null;
            File cover = new File(getContext().getFilesDir(), "cover_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(cover);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return cover.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
