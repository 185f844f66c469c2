/*
 * Asks for one page of the recommended home feed for a device, which is named by device ID rather
 * than user ID. Paging starts at 1; unset fields stay null.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：首页推荐
 */
public class HomeRecommendRequest {

    /**设备ID*/
    private String devId;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
