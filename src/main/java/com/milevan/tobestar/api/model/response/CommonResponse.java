package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;

/**
 * 只有 meta 的通用返回
 */
public class CommonResponse extends Response {

    private static final long serialVersionUID = 5210398470126843305L;

    public CommonResponse() {
    }

    public CommonResponse(Meta meta) {
        super(meta);
    }
}
