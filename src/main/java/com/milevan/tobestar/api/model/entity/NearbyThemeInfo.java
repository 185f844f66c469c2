/*
 * Serializable pairing of a full theme record with a distance figure, built empty or in one step
 * by the two-argument constructor.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class NearbyThemeInfo implements Serializable{
	private static final long serialVersionUID = 1635552532563069457L;
	public NearbyThemeInfo(){}
	public NearbyThemeInfo(ThemeInfo themeInfo,Integer distance){
		this.themeInfo = themeInfo;
		this.distance = distance;
	}
	private ThemeInfo themeInfo;
	/**
	 * Whole-number distance; its unit is not fixed here, and null is accepted.
	 */
	private Integer distance;

	public ThemeInfo getThemeInfo() {
		return themeInfo;
	}

	public void setThemeInfo(ThemeInfo themeInfo) {
		this.themeInfo = themeInfo;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}
	
	
}
