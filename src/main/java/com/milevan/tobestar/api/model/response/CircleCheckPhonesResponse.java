/*
 * Extends Response with a list of phone-check entries in data, which is null until setData
 * supplies the list reference.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.CheckPhonesInfo;

import java.util.List;

/**
 * 输出
 */
public class CircleCheckPhonesResponse extends Response {
    /**检查手机用户列表*/
    private List<CheckPhonesInfo> data;

    public List<CheckPhonesInfo> getData() {
        return data;
    }

    public void setData(List<CheckPhonesInfo> data) {
        this.data = data;
    }
}
