/*
 * Carries only the ID of the user whose permissions are looked up.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：查询权限
 */
public class UserGetAuthorityRequest {

    /**用户ID*/
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
