/*
 * Extends Response with the list of recharge options as data; setData keeps the list reference as
 * given.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.RechargeXBInfo;

import java.util.List;

/**
 * 输出
 */
public class RechargeListResponse extends Response {
    /**充值列表*/
    private List<RechargeXBInfo> data;

    public List<RechargeXBInfo> getData() {
        return data;
    }

    public void setData(List<RechargeXBInfo> data) {
        this.data = data;
    }
}
