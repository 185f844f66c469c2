/*
 * Describes a version that the server reports: its version string, release notes and download
 * address. versionNo is text, so comparing versions is left to the caller.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionInfo implements Serializable {

    /**
     * Fixed serialization ID, kept across compatible field changes.
     */
    private static final long serialVersionUID = 4233764475127868433L;

    /**版本号*/
    private String versionNo;
    /**更新说明，以 ; 分行*/
    private String description;
    /**下载地址*/
    private String appUrl;

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
