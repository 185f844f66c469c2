/*
 * Holds a session token together with the caller's brief user profile as one serializable value.
 * Either constructor may be used, and the setters let the no-argument form be filled field by
 * field.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class AuthInfo implements Serializable{
	private static final long serialVersionUID = -3910370805293795249L;

	private String token;// 身份标识
	private UserSimpleInfo userSimpleInfo;

	public AuthInfo() {
	}

	public AuthInfo(String token, UserSimpleInfo userSimpleInfo) {
		this.token = token;
		this.userSimpleInfo = userSimpleInfo;
	}

	// region 属性
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserSimpleInfo getUserSimpleInfo() {
		return userSimpleInfo;
	}

	public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
		this.userSimpleInfo = userSimpleInfo;
	}
	// endregion
}
