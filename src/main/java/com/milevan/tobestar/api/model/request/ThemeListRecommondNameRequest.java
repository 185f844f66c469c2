/*
 * Carries only the ID of the user for whom theme names are recommended.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：推荐主题名
 */
public class ThemeListRecommondNameRequest {

    /**用户ID*/
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
