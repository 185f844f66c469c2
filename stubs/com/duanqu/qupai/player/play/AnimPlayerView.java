// Stand-in for the Qupai SDK's AnimPlayerView: the view that plays a sticker animation; there is no decoder, so it stays blank at position 0.
package com.duanqu.qupai.player.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class AnimPlayerView extends View {

    private String _Path;

    public AnimPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationPath(String path) {
        _Path = path;
    }

    public String getAnimationPath() {
        return _Path;
    }

    public void setAnimationBlocks(List<AnimationBlock> blocks) {
    }

    public void setDefaltDuration(long duration) {
    }

    public void setPlayTime(long start, long end) {
    }

    public void setPreview(boolean preview) {
    }

    public void setOnVideoPlayListener(AnimationPlayer.VideoPlay listener) {
    }

    public long getCurrentPosition() {
        return 0;
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }
}
