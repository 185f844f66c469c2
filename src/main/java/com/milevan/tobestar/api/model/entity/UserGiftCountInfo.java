/*
 * Pairs a GiftInfo with an Integer count through plain accessors; count stays null, not 0, until
 * it is set.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class UserGiftCountInfo implements Serializable {

	private static final long serialVersionUID = -557545798842080080L;
	private GiftInfo giftInfo;
	private Integer count;
	public GiftInfo getGiftInfo() {
		return giftInfo;
	}
	public void setGiftInfo(GiftInfo giftInfo) {
		this.giftInfo = giftInfo;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
}
