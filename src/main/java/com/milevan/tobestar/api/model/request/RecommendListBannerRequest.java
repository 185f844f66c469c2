/*
 * Asks for the banner list for one device; it carries no paging.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：推荐横幅
 */
public class RecommendListBannerRequest {

    /**设备ID*/
    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
