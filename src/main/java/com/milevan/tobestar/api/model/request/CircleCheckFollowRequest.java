/*
 * Asks for the follow state between one user and a list of other users.
 */
package com.milevan.tobestar.api.model.request;

import java.util.List;

/**
 * 输入：查询关注状态
 */
public class CircleCheckFollowRequest {

    /**用户ID*/
    private Integer userId;
    /**要查询的用户ID*/
    private List<Integer> followIds;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public List<Integer> getFollowIds() {
        return followIds;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show in the
     * request.
     */
    public void setFollowIds(List<Integer> followIds) {
        this.followIds = followIds;
    }
}
