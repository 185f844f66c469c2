/*
 * Asks for the recharge packages offered to one user on one platform; both values are set by the
 * caller and stay null until then.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：充值套餐列表
 */
public class RechargeListRequest {

    /**用户ID*/
    private Integer userId;
    /**平台，android*/
    private String platform;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
