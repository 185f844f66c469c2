/*
 * Asks for the outcome of one payment, found by its order number alone.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：查询支付结果
 */
public class RechargeQueryPayResultRequest {

    /**订单号*/
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
