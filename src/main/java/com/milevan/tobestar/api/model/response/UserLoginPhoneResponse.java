/*
 * Phone-login reply: next to the inherited meta, it carries an AuthInfo in data that stays null
 * until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.AuthInfo;

/**
 * 输出：手机号登录，data 为身份信息
 */
public class UserLoginPhoneResponse extends Response {

    private static final long serialVersionUID = 33361108666753213L;

    private AuthInfo data;

    public AuthInfo getData() {
        return data;
    }

    public void setData(AuthInfo data) {
        this.data = data;
    }
}
