/*
 * Carries a new account made by phone: the phone number, avatar address, nickname and password,
 * plus the same client details the third-party login carries, namely platform, version code,
 * device ID and channel code. Every field is a String and none is checked here.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：手机号注册
 */
public class UserRegeditPhoneRequest {

    /**手机号*/
    private String phone;
    /**头像地址*/
    private String logo;
    /**昵称*/
    private String nickName;
    /**密码（md5）*/
    private String password;
    /**平台，android*/
    private String platform;
    /**版本号*/
    private String versionCode;
    /**设备ID*/
    private String devId;
    /**渠道号*/
    private String channelCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The password is stored exactly as passed in; this class neither hashes nor compares it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The platform value is not limited to the one named in the field comment; any String is kept.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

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
