/*
 * Carries only the ID of the user whose star coin balance and gift library are fetched.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：查询星币和礼物库
 */
public class UserGetXBLibraryGiftRequest {

    /**用户ID*/
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
