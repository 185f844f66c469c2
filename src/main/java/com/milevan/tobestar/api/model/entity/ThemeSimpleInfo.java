/*
 * Serializable summary of one theme: identity and name, participation counts, a participation
 * question and answer, openness settings, a map position, labels and text, a logo, a shot
 * duration, an area id, an allow-participation switch and the creator's brief profile. Every
 * accessor passes its field straight through. All fields are object types, so any field never set
 * reads as null.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class ThemeSimpleInfo implements Serializable {
	/**
	 * A fixed id keeps streams written before a compatible field change readable; changing it
	 * makes old serialized instances fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6889482782473793121L;
	private Integer themeId;
	private String themeName;
	/**
	 * The two counts are set independently; nothing here enforces that finishQuantity stays at or
	 * below partQuantity.
	 */
	private Integer partQuantity;
	private Integer finishQuantity;
	private String partQuestion;
	private String partAnswer;
	/**
	 * The openness fields are boxed Integers whose codes are not defined in this class.
	 */
	private Integer openLevel;
	private Integer openMap;
	/**
	 * Longitude and latitude are boxed Doubles set separately, so a half-filled position is
	 * possible; callers reading a point should check both for null.
	 */
	private Double longitude;
	private Double latitude;
	private String label;
	/**
	 * Boxed Long with no unit fixed here.
	 */
	private Long publishDatetime;
	private String themeType;
	private String instr;
	private String themeLogo;
	private Integer shotDuration;
	private Integer areaId;
	private Integer ifAllowPart;
	private UserSimpleInfo userSimpleInfo;

	// region 属性
	public UserSimpleInfo getUserSimpleInfo() {
		return userSimpleInfo;
	}

	public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
		this.userSimpleInfo = userSimpleInfo;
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

	public Integer getPartQuantity() {
		return partQuantity;
	}

	public void setPartQuantity(Integer partQuantity) {
		this.partQuantity = partQuantity;
	}

	public Integer getFinishQuantity() {
		return finishQuantity;
	}

	public void setFinishQuantity(Integer finishQuantity) {
		this.finishQuantity = finishQuantity;
	}

	public String getPartQuestion() {
		return partQuestion;
	}

	public void setPartQuestion(String partQuestion) {
		this.partQuestion = partQuestion;
	}

	public String getPartAnswer() {
		return partAnswer;
	}

	public void setPartAnswer(String partAnswer) {
		this.partAnswer = partAnswer;
	}

	public Integer getOpenLevel() {
		return openLevel;
	}

	public void setOpenLevel(Integer openLevel) {
		this.openLevel = openLevel;
	}

	public Integer getOpenMap() {
		return openMap;
	}

	public void setOpenMap(Integer openMap) {
		this.openMap = openMap;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getPublishDatetime() {
		return publishDatetime;
	}

	public void setPublishDatetime(Long publishDatetime) {
		this.publishDatetime = publishDatetime;
	}

	public String getThemeType() {
		return themeType;
	}

	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}

	public String getInstr() {
		return instr;
	}

	public void setInstr(String instr) {
		this.instr = instr;
	}

	public String getThemeLogo() {
		return themeLogo;
	}

	public void setThemeLogo(String themeLogo) {
		this.themeLogo = themeLogo;
	}

	public Integer getShotDuration() {
		return shotDuration;
	}

	public void setShotDuration(Integer shotDuration) {
		this.shotDuration = shotDuration;
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public Integer getIfAllowPart() {
		return ifAllowPart;
	}

	public void setIfAllowPart(Integer ifAllowPart) {
		this.ifAllowPart = ifAllowPart;
	}
	// endregion

	public static long getSerialVersionUID() {
		// Returns the static serialization version id, which is the same for every instance.
		return serialVersionUID;
	}
}
