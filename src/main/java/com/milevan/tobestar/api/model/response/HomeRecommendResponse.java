/*
 * Extends Response with one page of recommended theme records, and has two constructors that set
 * the parent's Meta.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

/**
 * 输出
 */
public class HomeRecommendResponse extends Response implements Serializable {
    /**
     * Pins the serialization version, so deserialization checks against this value rather than one
     * derived from the class's members.
     */
    private static final long serialVersionUID = -3872825152237667328L;

    private PaginationBean<ThemeInfo> data;

    public HomeRecommendResponse(Meta meta) {
        super(meta);
    }

    /**
     * The default path builds a Meta from -1 and a fixed query-success message.
     */
    public HomeRecommendResponse(){
        super(new Meta(-1, "查询成功"));
    }

    public PaginationBean<ThemeInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<ThemeInfo> data) {
        this.data = data;
    }
}
