/*
 * Extends Response with one page of notice entries as data; the PaginationBean is stored by
 * reference and is null until it is set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.NoticeInfo;
import com.milevan.tobestar.api.util.PaginationBean;

/**
 * 输出
 */
public class NoticeListResponse extends Response {
    /**
     * 通知集合
     */
    private PaginationBean<NoticeInfo> data;


    public PaginationBean<NoticeInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<NoticeInfo> data) {
        this.data = data;
    }
}
