/*
 * Pairs the kind of a third-party account with that account's user ID, both kept as strings
 * exactly as received.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 第三方绑定信息
 */
public class BindInfo implements Serializable {

    /**
     * Fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = -546128166234373841L;
    private String bindType;
    private String bindUid;

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getBindUid() {
        return bindUid;
    }

    public void setBindUid(String bindUid) {
        this.bindUid = bindUid;
    }
}
