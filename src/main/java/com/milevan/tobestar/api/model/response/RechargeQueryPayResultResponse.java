/*
 * Adds no fields to Response; the payment outcome is read from the inherited meta alone.
 */
package com.milevan.tobestar.api.model.response;

/**
 * 输出：查询支付结果，code 为 0 表示已支付
 */
public class RechargeQueryPayResultResponse extends Response {

    private static final long serialVersionUID = -3855123633548729397L;
}
