/*
 * Extends Response with one page of hot recommendation entries, with its constructors placed after
 * the accessors.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.RecommendInfo;
import com.milevan.tobestar.api.util.PaginationBean;

/**
 * 输出
 */
public class RecommendListHotResponse extends Response {
    private PaginationBean<RecommendInfo> data;

    public PaginationBean<RecommendInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<RecommendInfo> data) {
        this.data = data;
    }

    /**
     * Hands the caller's Meta to Response unchanged, for results that need a status other than the
     * default.
     */
    public RecommendListHotResponse(Meta meta) {
        super(meta);
    }

    /**
     * Without arguments, it builds a Meta from -1 and a fixed query-success message.
     */
    public RecommendListHotResponse(){
        super(new Meta(-1, "查询成功"));
    }
}
