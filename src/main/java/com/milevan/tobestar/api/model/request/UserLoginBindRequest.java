/*
 * Carries a third-party login: the account kind and its user ID, plus client details such as
 * platform, version code, device ID and channel code. All six values are plain Strings held
 * without checks.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：第三方登录
 */
public class UserLoginBindRequest {

    /**绑定类型*/
    private String bindType;
    /**第三方用户ID*/
    private String bindUid;
    /**平台，android*/
    private String platform;
    /**版本号*/
    private String versionCode;
    /**设备ID*/
    private String devId;
    /**渠道号*/
    private String channelCode;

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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The version code is a String, so it is not compared numerically here.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * The device and channel values are passed through as given; a null stays null.
     */
    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
