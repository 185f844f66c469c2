/*
 * Extends Response with one page of nearby-theme entries, and has two constructors that decide the
 * Meta passed to the parent.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.NearbyThemeInfo;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

/**
 * 输出
 */
public class HomeNearbyResponse extends Response implements Serializable {
    /**
     * Fixes the serialization version, so a stream only deserializes into this class when the
     * value matches instead of one computed from the class shape.
     */
    private static final long serialVersionUID = -3642007198891229492L;

    private PaginationBean<NearbyThemeInfo> data;

    public HomeNearbyResponse(Meta meta) {
        super(meta);
    }

    /**
     * Without arguments, it builds a Meta from -1 and a fixed query-success message.
     */
    public HomeNearbyResponse(){
        super(new Meta(-1, "查询成功"));
    }

    public PaginationBean<NearbyThemeInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<NearbyThemeInfo> data) {
        this.data = data;
    }
}
