/*
 * Extends Response with one page of circle activity entries, and offers two constructors that
 * decide which Meta the parent receives.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.CircleDynamicsInfo;
import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

/**
 * 输出
 */
public class DynamicsListCircleResponse extends Response implements Serializable {

    private PaginationBean<CircleDynamicsInfo> data;

    /**
     * Passes the caller's Meta straight to Response, for results that need a status other than the
     * default.
     */
    public DynamicsListCircleResponse(Meta meta) {
        super(meta);
    }

    /**
     * The default path builds a Meta from -1 and a fixed query-success message.
     */
    public DynamicsListCircleResponse(){
        super(new Meta(-1, "查询成功"));
    }

    public PaginationBean<CircleDynamicsInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<CircleDynamicsInfo> data) {
        this.data = data;
    }
}
