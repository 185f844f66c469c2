/*
 * Serializable description of one video event in a feed: who caused it, the theme it belongs to by
 * id and name, a thumbnail address and an upload time.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class DynamicsVedioInfo implements Serializable{
	private static final long serialVersionUID = 691278281968315142L;
	private UserSimpleInfo dynamicsUser; // 动态发生者
	
	/**
	 * Theme id and name are set separately, so nothing here keeps them consistent with each other.
	 */
	private Integer themeId;
	private String themeName;
	private String thumbUrl;
	/**
	 * Upload time is a boxed Long with no unit fixed here, and it stays null when not set.
	 */
	private Long uploadDatetime;
	
	public UserSimpleInfo getDynamicsUser() {
		return dynamicsUser;
	}
	public void setDynamicsUser(UserSimpleInfo dynamicsUser) {
		this.dynamicsUser = dynamicsUser;
	}
	public Integer getThemeId() {
		return themeId;
	}
	public void setThemeId(Integer themeId) {
		this.themeId = themeId;
	}
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public Long getUploadDatetime() {
		return uploadDatetime;
	}
	public void setUploadDatetime(Long uploadDatetime) {
		this.uploadDatetime = uploadDatetime;
	}
	
	
}
