/*
 * Bundles a ThemeSimpleInfo, a ThemeCountInfo and a ThemeVedioInfo into one serializable holder
 * with plain accessors.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class UserVedioWorkInfo implements Serializable {

	private static final long serialVersionUID = 6648609642137737086L;

	private ThemeSimpleInfo themeSimpleInfo;
	private ThemeCountInfo themeCountInfo;
	/**
	 * Default serialization writes all three nested objects along with this one, so each non-null
	 * value must itself be serializable.
	 */
	private ThemeVedioInfo vedioInfo;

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

	public ThemeVedioInfo getVedioInfo() {
		return vedioInfo;
	}

	public void setVedioInfo(ThemeVedioInfo vedioInfo) {
		this.vedioInfo = vedioInfo;
	}
}
