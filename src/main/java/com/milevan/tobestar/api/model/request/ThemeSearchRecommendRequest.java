/*
 * Carries only the ID of the user for whom theme search suggestions are wanted.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：主题搜索推荐
 */
public class ThemeSearchRecommendRequest {

    /**用户ID*/
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
