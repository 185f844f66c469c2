/*
 * Asks for one page of the nearby feed for a device, with a search distance and the device
 * position.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：首页附近
 */
public class HomeNearbyRequest {

    /**设备ID*/
    private String devId;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;
    /**距离*/
    private Integer distance;
    /**经度*/
    private double longitude;
    /**纬度*/
    private double latitude;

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

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    /**
     * Longitude and latitude are primitive doubles, so unlike the boxed fields they are never
     * null; a request whose position was never set carries 0.0, 0.0.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
