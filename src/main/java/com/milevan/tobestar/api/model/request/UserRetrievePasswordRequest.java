/*
 * Carries the phone number whose password is reset and the new password; no old password or code
 * travels with it.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：找回密码
 */
public class UserRetrievePasswordRequest {

    /**手机号*/
    private String phone;
    /**新密码（md5）*/
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
