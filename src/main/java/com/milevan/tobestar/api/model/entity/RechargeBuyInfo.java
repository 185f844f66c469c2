/*
 * Holds what a purchase request returns: an order number plus three order payloads, two as plain
 * strings and one as a WXOrderInfo object. Nothing here requires any particular payload to be set.
 */
package com.milevan.tobestar.api.model.entity;

/**
 * 记录点击购买后的返回信息
 */
public class RechargeBuyInfo {

	private String zfbOrderInfo;
	private WXOrderInfo wxOrderInfo;// 微信订单详情
	private String iosOrderInfo;
	private String orderNo;

	public String getZfbOrderInfo() {
		return zfbOrderInfo;
	}

	public void setZfbOrderInfo(String zfbOrderInfo) {
		this.zfbOrderInfo = zfbOrderInfo;
	}

	public WXOrderInfo getWxOrderInfo() {
		return wxOrderInfo;
	}

	public void setWxOrderInfo(WXOrderInfo wxOrderInfo) {
		this.wxOrderInfo = wxOrderInfo;
	}

	public String getIosOrderInfo() {
		return iosOrderInfo;
	}

	public void setIosOrderInfo(String iosOrderInfo) {
		this.iosOrderInfo = iosOrderInfo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
