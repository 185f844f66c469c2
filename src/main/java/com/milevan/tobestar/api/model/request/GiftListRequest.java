/*
 * Asks for the gifts available to one user, named by a boxed ID.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：礼物列表
 */
public class GiftListRequest {

    /**用户ID*/
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
