/*
 * Result row for a phone-number lookup: the number, two int flags and a user id. All but the phone
 * are primitives, so an unset number reads as 0 rather than null.
 */
package com.milevan.tobestar.api.model.entity;

public class CheckPhonesInfo {
	private String phone;
	private int ifRegedit; // 1 是，0 否
	private int ifFollow; // 1 是，0 否
	private int userId;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getIfRegedit() {
		return ifRegedit;
	}

	public void setIfRegedit(int ifRegedit) {
		this.ifRegedit = ifRegedit;
	}

	public int getIfFollow() {
		return ifFollow;
	}

	public void setIfFollow(int ifFollow) {
		this.ifFollow = ifFollow;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
