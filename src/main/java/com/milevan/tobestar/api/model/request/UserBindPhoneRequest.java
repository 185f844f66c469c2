/*
 * Carries the phone number and password to bind to an account; nothing here hashes or checks them.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：绑定手机号（密码为md5）
 */
public class UserBindPhoneRequest {
	private String phone;
	private String password;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
