package com.milevan.tobestar.newVedioDetail;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The video page's player: JZVideoPlayerStandard that tells a listener when a video has played to
 * its end.
 */
public class MyJzVideoPlayer extends JZVideoPlayerStandard {
    private OnItemClickListener finishListerer;

    /** Used by the player library when it opens its full-screen copy. */
    public MyJzVideoPlayer(Context context) {
        super(context);
    }

    public MyJzVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishListerer(OnItemClickListener finishListerer) {
        this.finishListerer = finishListerer;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (finishListerer != null) {
            finishListerer.onItemClick();
        }
    }
}
