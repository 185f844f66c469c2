/*
 * Carries a user ID and the new signature text for that user.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：修改签名
 */
public class UserEditSignTextRequest {

    /**用户ID*/
    private Integer userId;
    /**签名*/
    private String signText;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * The text is stored as given, with no length limit here.
     */
    public String getSignText() {
        return signText;
    }

    public void setSignText(String signText) {
        this.signText = signText;
    }
}
