/*
 * Extends Response with one page of short micro-film entries as data; the PaginationBean is stored
 * by reference and is null until it is set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.MicroFilmSimpleInfo;
import com.milevan.tobestar.api.util.PaginationBean;

/**
 * 输出
 */
public class MicroFilmResponse extends Response {

    /**
     * 电影列表
     */
    private PaginationBean<MicroFilmSimpleInfo> data;

    public PaginationBean<MicroFilmSimpleInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<MicroFilmSimpleInfo> data) {
        this.data = data;
    }
}
