/*
 * Adds one theme to a user's favorites, naming the user and the theme by boxed IDs that are null
 * until set.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：收藏
 */
public class FavoritesAddRequest {

    /**用户ID*/
    private Integer userId;
    /**主题ID*/
    private Integer themeId;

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
}
