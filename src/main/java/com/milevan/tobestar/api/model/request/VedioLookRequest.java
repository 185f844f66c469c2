/*
 * Describes a video being watched, naming the video, its theme and author, and the viewing user.
 * It has the same four fields as the like request.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：观看视频
 */
public class VedioLookRequest {

    /**用户ID*/
    private Integer userId;
    /**主题ID*/
    private Integer themeId;
    /**作者ID*/
    private Integer authorUserId;
    /**视频ID*/
    private Integer vedioId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    public Integer getAuthorUserId() {
        return authorUserId;
    }

    public void setAuthorUserId(Integer authorUserId) {
        this.authorUserId = authorUserId;
    }

    /**
     * Each ID is a boxed Integer and may be null; no check links them.
     */
    public Integer getVedioId() {
        return vedioId;
    }

    public void setVedioId(Integer vedioId) {
        this.vedioId = vedioId;
    }
}
