/*
 * Names a theme, and optionally one video in it, for a fetch.
 */
package com.milevan.tobestar.api.model.request;

public class ThemeGetRequest {
    /**单个视频的Id*/
    private Integer vedioId = 0;
    /**主题的Id*/
    private Integer themeId;

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    /**
     * vedioId defaults to 0, so a request without a video ID reads 0 instead of null, while
     * themeId has no default and stays null.
     */
    public Integer getVedioId() {
        return vedioId;
    }

    public void setVedioId(Integer vedioId) {
        this.vedioId = vedioId;
    }

}
