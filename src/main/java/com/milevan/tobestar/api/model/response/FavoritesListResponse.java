/*
 * Extends Response with one page of favourited video details as data; the PaginationBean is stored
 * by reference and is null until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.api.util.PaginationBean;

/**
 * 输出
 */
public class FavoritesListResponse extends Response {
    /**收藏集合*/
    private PaginationBean<VedioDetailInfo> data;

    public PaginationBean<VedioDetailInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<VedioDetailInfo> data) {
        this.data = data;
    }
}
