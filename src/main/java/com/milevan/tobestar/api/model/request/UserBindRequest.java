/*
 * Carries the kind of third-party account and that account's user ID, both as plain Strings.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：绑定第三方账号
 */
public class UserBindRequest {
	private String bindType;
	private String bindUid;

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public String getBindUid() {
		return bindUid;
	}

	public void setBindUid(String bindUid) {
		this.bindUid = bindUid;
	}
}
