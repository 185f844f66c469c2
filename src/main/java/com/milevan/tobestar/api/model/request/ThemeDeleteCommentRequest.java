/*
 * Names the comment to delete by its own ID and by the theme it belongs to; no user ID travels
 * with it.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：删除主题评论
 */
public class ThemeDeleteCommentRequest {

    /**主题ID*/
    private Integer themeId;
    /**评论ID*/
    private Integer themeCommentId;

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    public Integer getThemeCommentId() {
        return themeCommentId;
    }

    public void setThemeCommentId(Integer themeCommentId) {
        this.themeCommentId = themeCommentId;
    }
}
