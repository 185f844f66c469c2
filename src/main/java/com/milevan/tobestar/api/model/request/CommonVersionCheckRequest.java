/*
 * Describes the running app to the version check: its channel, platform and current version name.
 * All three are strings set by the caller with no default, so an unset field stays null.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：检查新版本
 */
public class CommonVersionCheckRequest {

    /**渠道号*/
    private String channelCode;
    /**平台，android*/
    private String platform;
    /**当前版本名*/
    private String currentVersion;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
