/*
 * Names only the kind of third-party binding to remove.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：解除绑定
 */
public class UserDeleteBindRequest {
	private String bindType;

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}
}
