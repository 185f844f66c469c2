/*
 * Gathers the inputs for a recharge purchase: the buying user, the chosen recharge-table entry,
 * the payment type and a device ID.
 */
package com.milevan.tobestar.api.model.request;

public class RechargeBuyRequest {
    /**用户ID，必填项*/
    private int userId;
    /**充值兔币表ID,必填项*/
    private int rechargeXBId;
    /**支付类型，必填项*/
    private String paymentType;
    private String devId;

    /**
     * The user and recharge IDs are primitive ints, so an unsent value reads as 0 rather than null
     * and cannot be told apart from an explicit 0.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRechargeXBId() {
        return rechargeXBId;
    }

    public void setRechargeXBId(int rechargeXBId) {
        this.rechargeXBId = rechargeXBId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Unlike the other fields, devId carries no note, and it stays null unless set.
     */
    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
