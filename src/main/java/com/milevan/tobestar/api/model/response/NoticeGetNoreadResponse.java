/*
 * Extends Response with a single notice-status record as data, which is null until setData is
 * called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.NoticeStatusInfo;

/**
 * 输出
 */
public class NoticeGetNoreadResponse extends Response {
    /**通知状态*/
    private NoticeStatusInfo data;

    public NoticeStatusInfo getData() {
        return data;
    }

    public void setData(NoticeStatusInfo data) {
        this.data = data;
    }
}
