/*
 * Extends the standard JZ video player so that, when playback ends on its own, the listener set
 * through setMyFinishListerer is told through OnItemClick.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 *@describe 自定义JZVideoPlayerStandard
 */
public class JzVideoPlayer extends JZVideoPlayerStandard {
    public JzVideoPlayer(Context context) {
        super(context);
    }

    public JzVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyFinishListerer(OnItemClickListener myFinishListerer) {
        this.myFinishListerer = myFinishListerer;
    }

    public OnItemClickListener myFinishListerer;
    public interface OnItemClickListener{
        void OnItemClick();
    }



    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Runs after the base class's own completion handling; a listener must already be set.
        myFinishListerer.OnItemClick();
    }
}
