/*
 * Carries a user ID with a new nickname and avatar address; either may be left null in this
 * object.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：修改昵称或头像
 */
public class UserEditRequest {

    /**用户ID*/
    private Integer userId;
    /**昵称*/
    private String nickName;
    /**头像地址*/
    private String logo;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The avatar address is kept as a String, not parsed or checked as a URL.
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
