/*
 * Holds one hot recommendation whose content type is known only at run time.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 热门推荐项
 */
public class RecommendInfo implements Serializable {

    private static final long serialVersionUID = -2654314977462524471L;

    /**vedio|theme|user*/
    private String resourceType;
    /**资源内容，按 resourceType 解析*/
    private Object resource;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Typed as Object, so callers must read resourceType first and then cast or convert the value
     * themselves.
     */
    public Object getResource() {
        return resource;
    }

    public void setResource(Object resource) {
        this.resource = resource;
    }
}
