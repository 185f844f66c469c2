/*
 * Base of the response models: each subclass adds at most one data field, and callers such as the
 * fragments check the meta code before they act on that data.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;

import java.io.Serializable;

/**
 * 所有接口返回的公共部分：meta（code 为 0 表示成功）。
 */
public class Response implements Serializable {

    private static final long serialVersionUID = -1482634370905147519L;

    private Meta meta;

    public Response() {
    }

    public Response(Meta meta) {
        this.meta = meta;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }
}
