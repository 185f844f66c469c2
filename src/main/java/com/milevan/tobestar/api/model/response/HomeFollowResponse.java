/*
 * Extends Response with a page of theme records as data, and relies on Response's no-argument
 * constructor because it declares none of its own.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.util.PaginationBean;

/**
 * 输出
 */
public class HomeFollowResponse extends Response {
    private PaginationBean<ThemeInfo> data;

    public PaginationBean<ThemeInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<ThemeInfo> data) {
        this.data = data;
    }
}
