/*
 * Plain mutable holder for two int permission switches; both read as 0 until set, and the setters
 * check no range.
 */
package com.milevan.tobestar.api.model.entity;

public class AuthorityInfo {
	private int ifAllowFavorites;
	private int ifRemindMessage;

	// region 属性
	public int getIfAllowFavorites() {
		return ifAllowFavorites;
	}

	public void setIfAllowFavorites(int ifAllowFavorites) {
		this.ifAllowFavorites = ifAllowFavorites;
	}

	public int getIfRemindMessage() {
		return ifRemindMessage;
	}

	public void setIfRemindMessage(int ifRemindMessage) {
		this.ifRemindMessage = ifRemindMessage;
	}
	// endregion
}
