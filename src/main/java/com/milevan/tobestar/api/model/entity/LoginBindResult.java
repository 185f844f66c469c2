/*
 * Serializable reply pairing the issued auth info with a first-login marker.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class LoginBindResult implements Serializable {
	private static final long serialVersionUID = -7617960426617945065L;
	/**
	 * Starts at 0, so a result whose setter is never called still reports a value instead of null.
	 */
	private Integer ifFirstLogin = 0;
	private AuthInfo authInfo;

	// region 属性
	public Integer getIfFirstLogin() {
		return ifFirstLogin;
	}

	public void setIfFirstLogin(Integer ifFirstLogin) {
		this.ifFirstLogin = ifFirstLogin;
	}

	public AuthInfo getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(AuthInfo authInfo) {
		this.authInfo = authInfo;
	}
	// endregion

}
