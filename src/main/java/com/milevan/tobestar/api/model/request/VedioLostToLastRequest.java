/*
 * Pairs a theme ID with a video ID for the playback report; both are primitive ints, so unset
 * values arrive as 0.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 失焦时上传播放信息
 */
public class VedioLostToLastRequest {
    /**主题Id*/
    private int themeId;
    /**单个视频Id*/
    private int vedioId;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getVedioId() {
        return vedioId;
    }

    public void setVedioId(int vedioId) {
        this.vedioId = vedioId;
    }
}
