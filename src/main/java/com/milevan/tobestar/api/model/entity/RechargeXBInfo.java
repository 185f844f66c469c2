/*
 * One top-up option: an id, a name, an int amount and a double unit price. Being primitives, unset
 * values read as 0.
 */
package com.milevan.tobestar.api.model.entity;

public class RechargeXBInfo {
	private int rechargeXBId;
	private String name;
	private int xb;
	/**
	 * The price is a binary double, so sums of prices can carry rounding error.
	 */
	private double unitPrice;

	public int getRechargeXBId() {
		return rechargeXBId;
	}

	public void setRechargeXBId(int rechargeXBId) {
		this.rechargeXBId = rechargeXBId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getXb() {
		return xb;
	}

	public void setXb(int xb) {
		this.xb = xb;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

}
