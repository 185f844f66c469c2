/*
 * Pairs a ThemeSimpleInfo with a ThemeVedioInfo, both null until set; unlike UserVedioWorkInfo, it
 * does not implement Serializable.
 */
package com.milevan.tobestar.api.model.entity;

public class VedioDetailInfo {
	private ThemeSimpleInfo themeSimpleInfo;
	private ThemeVedioInfo vedioInfo;
	public ThemeSimpleInfo getThemeSimpleInfo() {
		return themeSimpleInfo;
	}
	public void setThemeSimpleInfo(ThemeSimpleInfo themeSimpleInfo) {
		this.themeSimpleInfo = themeSimpleInfo;
	}
	public ThemeVedioInfo getVedioInfo() {
		return vedioInfo;
	}
	public void setVedioInfo(ThemeVedioInfo vedioInfo) {
		this.vedioInfo = vedioInfo;
	}
	
}
