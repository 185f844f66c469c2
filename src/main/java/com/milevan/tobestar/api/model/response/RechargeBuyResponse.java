/*
 * Extends Response with the payment order record produced by a recharge purchase, which stays null
 * until setData is called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.RechargeBuyInfo;

/**
 * 输出
 */
public class RechargeBuyResponse extends Response {
    /**
     * 支付订单信息
     */
    private RechargeBuyInfo data;

    public RechargeBuyInfo getData() {
        return data;
    }

    public void setData(RechargeBuyInfo data) {
        this.data = data;
    }
}
