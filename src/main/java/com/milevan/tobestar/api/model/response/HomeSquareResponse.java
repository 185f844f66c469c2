/*
 * Extends Response with one page of square theme records, and has two constructors that choose the
 * parent's Meta.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

/**
 * 输出
 */
public class HomeSquareResponse extends Response implements Serializable {
    /**
     * A fixed serialization version, so streams must carry this exact value instead of one
     * computed from the class shape.
     */
    private static final long serialVersionUID = -8540224945781688667L;

    private PaginationBean<ThemeInfo> data;

    public HomeSquareResponse(Meta meta) {
        super(meta);
    }

    /**
     * Builds a default Meta from -1 and a fixed query-success message.
     */
    public HomeSquareResponse(){
        super(new Meta(-1, "查询成功"));
    }

    public PaginationBean<ThemeInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<ThemeInfo> data) {
        this.data = data;
    }
}
