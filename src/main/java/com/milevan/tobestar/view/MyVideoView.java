/*
 * A MediaPlayer exists only while both a path and a surface exist, and open always releases the
 * previous player before building a new one. playWhenReady records a wish to play, which a later
 * onPrepared or texture arrival acts on. When the texture goes, the player and surface are
 * released; a new texture reopens the file only if playWhenReady is still set.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one local video file on a TextureView. setVideoPath opens the file once the texture is
 * ready; start plays it as soon as it is prepared. The callback hears of preparing (with the
 * duration in ms), the start, the end, and the texture going away.
 */
public class MyVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer player;
    private Surface surface;
    private String path;
    /**
     * True only from onPrepared until the next release; the playback methods check it because
     * player may be null or still preparing.
     */
    private boolean prepared;
    private boolean playWhenReady;
    private completioncallback mycallback;

    public interface completioncallback {
        void completion();

        void onPrepared(int duration);

        void onStart();

        void TextureDestroyed();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setmycallback(completioncallback mycallback) {
        this.mycallback = mycallback;
    }

    public void setVideoPath(String path) {
        this.path = path;
        // Without a surface, open returns early; the file is then opened when the texture arrives,
        // and only if start has been called.
        open();
    }

    public void start() {
        playWhenReady = true;
        // Before preparing, start only records the wish; onPrepared calls start again once the
        // player is ready.
        if (prepared) {
            player.start();
            if (mycallback != null) mycallback.onStart();
        }
    }

    public void stopPlayback() {
        // Clearing the wish keeps a later texture arrival from reopening the file.
        playWhenReady = false;
        release();
    }

    public void pausePlayback() {
        if (prepared && player.isPlaying()) player.pause();
    }

    public void restartPlayback() {
        if (prepared && !player.isPlaying()) player.start();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    private void open() {
        // Releasing first lets a second setVideoPath replace the player that is already open.
        release();
        if (path == null || surface == null) return;
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (mycallback != null) mycallback.onPrepared(mp.getDuration());
                // prepared is already true here, so this start plays at once and fires onStart.
                if (playWhenReady) start();
            }
        });
        // With no error listener a failed file also ends in onCompletion, so the caller moves on.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mycallback != null) mycallback.completion();
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            Log.e("MyVideoView", "cannot open " + path, e);
            // The path is kept, so a new texture with playWhenReady set tries the file again.
            release();
            if (mycallback != null) mycallback.completion();
        }
    }

    private void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (playWhenReady) open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before the surface it draws into.
        release();
        surface.release();
        surface = null;
        if (mycallback != null) mycallback.TextureDestroyed();
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
