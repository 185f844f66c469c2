/*
 * Extends Response with a single update-version record as data, which stays null until setData is
 * called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UpdateVersionInfo;

/**
 * 参数
 *
 */
public class CommonVersionCheckResponse extends Response {
    /**版本更新检查信息*/
    private UpdateVersionInfo data;

    public UpdateVersionInfo getData() {
        return data;
    }

    public void setData(UpdateVersionInfo data) {
        this.data = data;
    }
}
