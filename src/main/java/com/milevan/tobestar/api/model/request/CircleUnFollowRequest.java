/*
 * Mirrors the follow request with the same two IDs: userId for the one who unfollows and followId
 * for the one who stops being followed.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：取消关注
 */
public class CircleUnFollowRequest {

    /**用户ID*/
    private Integer userId;
    /**被取消关注的用户ID*/
    private Integer followId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getFollowId() {
        return followId;
    }

    public void setFollowId(Integer followId) {
        this.followId = followId;
    }
}
