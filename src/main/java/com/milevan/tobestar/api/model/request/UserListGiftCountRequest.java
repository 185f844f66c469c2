/*
 * Carries only the ID of the user whose received gifts are counted.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：收到的礼物统计
 */
public class UserListGiftCountRequest {

    /**用户ID*/
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
