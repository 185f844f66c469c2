/*
 * Extends Response with one page of theme records tied to micro-films as data, which is stored by
 * reference and is null until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.util.PaginationBean;

/**
 * 输出
 */
public class MicroThemeResponse extends Response {

    /**
     * 主题列表
     */
    private PaginationBean<ThemeInfo> data;

    public PaginationBean<ThemeInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<ThemeInfo> data) {
        this.data = data;
    }
}
