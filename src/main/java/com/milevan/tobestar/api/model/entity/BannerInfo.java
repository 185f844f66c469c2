/*
 * Holds one banner as the server returns it: an image plus the resource it leads to. resourceType
 * decides whether resourceId or htmlUrl is the one to use.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 推荐横幅
 */
public class BannerInfo implements Serializable {

    /**
     * Fixed so serialized banners stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1324738239412634560L;

    /**图片地址*/
    private String img;
    /**film|theme|user|html*/
    private String resourceType;
    /**资源ID*/
    private int resourceId;
    /**网页地址（html 类型）*/
    private String htmlUrl;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }
}
