/*
 * Request body that carries only the id of the user to get video search recommendations for.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：视频搜索推荐
 */
public class VedioSearchRecommendRequest {

    /**用户ID*/
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
