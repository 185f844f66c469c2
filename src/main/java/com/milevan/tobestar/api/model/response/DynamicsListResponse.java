/*
 * Extends Response with one page of activity entries, and has two constructors that choose the
 * Meta handed to the parent.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.DynamicsInfo;
import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

/**
 * 输出
 */
public class DynamicsListResponse extends Response implements Serializable {

    private PaginationBean<DynamicsInfo> data;

    /**
     * Forwards the caller's Meta unchanged, for non-default outcomes.
     */
    public DynamicsListResponse(Meta meta) {
        super(meta);
    }

    /**
     * Without arguments, it builds a Meta from -1 and a fixed query-success message.
     */
    public DynamicsListResponse(){
        super(new Meta(-1, "查询成功"));
    }

    public PaginationBean<DynamicsInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<DynamicsInfo> data) {
        this.data = data;
    }
}
