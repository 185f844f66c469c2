/*
 * Phone-registration reply, shaped like the login reply: the inherited meta plus an AuthInfo in
 * data that stays null until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.AuthInfo;

/**
 * 输出：手机号注册，data 为身份信息
 */
public class UserRegeditPhoneResponse extends Response {

    private static final long serialVersionUID = 4275782776594662794L;

    private AuthInfo data;

    public AuthInfo getData() {
        return data;
    }

    public void setData(AuthInfo data) {
        this.data = data;
    }
}
