/*
 * Sends a feedback text together with its writer and the app build it came from: version, channel
 * and platform. userId is the only number and is boxed; the rest are strings set by the caller.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：意见反馈
 */
public class CommonAddSuggestionRequest {

    /**用户ID*/
    private Integer userId;
    /**反馈内容*/
    private String content;
    /**版本号*/
    private String appVersion;
    /**渠道号*/
    private String channelCode;
    /**平台，android*/
    private String platform;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * Holds whatever platform text the caller sets; nothing here fills in "android" by default.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
