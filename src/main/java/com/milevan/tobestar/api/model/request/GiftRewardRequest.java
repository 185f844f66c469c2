/*
 * Carries the inputs for a gift reward: the giving user, the coin amount, the receiving author,
 * the reward type and the chosen resource, each held in a plain field with a getter and setter.
 */
package com.milevan.tobestar.api.model.request;

/**
 * Every field is a boxed type that stays null when the caller leaves it unset, so this class does
 * not enforce the fields marked as required and whoever reads them has to check.
 */
public class GiftRewardRequest {
    /**用户端ID，必填项*/
    private Integer userId;
    /**兔币，必填项*/
    private Integer xb;
    /**作者端ID，必填项*/
    private Integer authorId;
    /**奖励类型，必填项  视频  类型*/
    private String rewardType;
    /**用户  所  选  择的  资源ID*/
    private Integer resourceId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getXb() {
        return xb;
    }

    public void setXb(Integer xb) {
        this.xb = xb;
    }

    public Integer getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Integer authorId) {
        this.authorId = authorId;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }
}
