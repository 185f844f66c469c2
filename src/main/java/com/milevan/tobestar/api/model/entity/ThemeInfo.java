/*
 * Serializable aggregate of one theme: its summary, its count figures and a PaginationBean page of
 * its videos. It is assembled in one step by the three-argument constructor or field by field.
 */
package com.milevan.tobestar.api.model.entity;

import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

public class ThemeInfo implements Serializable{
	private static final long serialVersionUID = -9173438989139959408L;

	public ThemeInfo(){}
	
	public ThemeInfo(ThemeSimpleInfo themeSimpleInfo, ThemeCountInfo themeCountInfo, PaginationBean<ThemeVedioInfo> pb) {
		this.themeSimpleInfo = themeSimpleInfo;
		this.themeCountInfo = themeCountInfo;
		this.pb = pb;
	}
	private ThemeSimpleInfo themeSimpleInfo;
	private ThemeCountInfo themeCountInfo;
	/**
	 * Java serialization of ThemeInfo succeeds only if this PaginationBean instance and its
	 * contents are themselves serializable.
	 */
	private PaginationBean<ThemeVedioInfo> pb;

	public ThemeSimpleInfo getThemeSimpleInfo() {
		return themeSimpleInfo;
	}

	public void setThemeSimpleInfo(ThemeSimpleInfo themeSimpleInfo) {
		this.themeSimpleInfo = themeSimpleInfo;
	}

	public ThemeCountInfo getThemeCountInfo() {
		return themeCountInfo;
	}

	public void setThemeCountInfo(ThemeCountInfo themeCountInfo) {
		this.themeCountInfo = themeCountInfo;
	}

	public PaginationBean<ThemeVedioInfo> getPb() {
		return pb;
	}

	public void setPb(PaginationBean<ThemeVedioInfo> pb) {
		this.pb = pb;
	}
	
}
