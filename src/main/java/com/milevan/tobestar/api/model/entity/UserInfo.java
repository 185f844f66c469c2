/*
 * Combines a UserSimpleInfo and a UserCountInfo in one object, built either empty and then filled
 * by setters or in one step by the two-argument constructor.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	
	private static final long serialVersionUID = 6346631437904658499L;
	private UserSimpleInfo userSimpleInfo;
	private UserCountInfo userCountInfo;
	/**
	 * Leaves both parts null until they are set, so callers must check before reading through
	 * them.
	 */
	public UserInfo() {
	}
	public UserInfo(UserSimpleInfo userSimpleInfo, UserCountInfo userCountInfo) {
		this.userSimpleInfo = userSimpleInfo;
		this.userCountInfo = userCountInfo;
	}
	public UserSimpleInfo getUserSimpleInfo() {
		return userSimpleInfo;
	}
	public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
		this.userSimpleInfo = userSimpleInfo;
	}
	public UserCountInfo getUserCountInfo() {
		return userCountInfo;
	}
	public void setUserCountInfo(UserCountInfo userCountInfo) {
		this.userCountInfo = userCountInfo;
	}
	
}
