/*
 * Records one gift event as a data holder: the GiftInfo, two UserSimpleInfo references kept apart
 * as action user and author user, and an add time stored as a Long.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class UserGiftInfo implements Serializable {

	private static final long serialVersionUID = -6220264346518938450L;
	private GiftInfo giftInfo;
	/**
	 * The two user fields share a type, so swapping the arguments of setActionUserInfo and
	 * setAuthorUserInfo still compiles but silently exchanges the roles.
	 */
	private UserSimpleInfo actionUserInfo;
	private UserSimpleInfo authorUserInfo;
	private Long addDatetime;
	public GiftInfo getGiftInfo() {
		return giftInfo;
	}
	public void setGiftInfo(GiftInfo giftInfo) {
		this.giftInfo = giftInfo;
	}
	public UserSimpleInfo getActionUserInfo() {
		return actionUserInfo;
	}
	public void setActionUserInfo(UserSimpleInfo actionUserInfo) {
		this.actionUserInfo = actionUserInfo;
	}
	public Long getAddDatetime() {
		return addDatetime;
	}
	public void setAddDatetime(Long addDatetime) {
		this.addDatetime = addDatetime;
	}
	public UserSimpleInfo getAuthorUserInfo() {
		return authorUserInfo;
	}
	public void setAuthorUserInfo(UserSimpleInfo authorUserInfo) {
		this.authorUserInfo = authorUserInfo;
	}
	
}
