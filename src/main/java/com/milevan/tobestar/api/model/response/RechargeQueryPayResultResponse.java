package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;

/**
 * 输出：查询支付结果，code 为 0 表示已支付
 */
public class RechargeQueryPayResultResponse extends Response {

    private static final long serialVersionUID = -3855123633548729397L;

    public RechargeQueryPayResultResponse() {
    }

    public RechargeQueryPayResultResponse(Meta meta) {
        super(meta);
    }
}
