/*
 * Carries the phone number and the verification purpose for a request to send an SMS code, holding
 * both as plain Strings with no checks.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：发送验证码
 */
public class SMSSendCodeRequest {

    /**手机号*/
    private String phone;
    /**regeditVerify|retrievePassword*/
    private String verifyType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }
}
