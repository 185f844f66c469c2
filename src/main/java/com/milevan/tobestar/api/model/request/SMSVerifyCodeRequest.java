/*
 * Holds the phone number, the code the user entered and the verification purpose for checking a
 * received SMS code.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：校验验证码
 */
public class SMSVerifyCodeRequest {

    /**手机号*/
    private String phone;
    /**验证码*/
    private String verifyCode;
    /**regeditVerify|retrievePassword*/
    private String verifyType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The code is kept as a String, so leading zeros survive unchanged.
     */
    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }
}
