/*
 * Serializable summary of a micro film with its counters, status code, sponsor text, theme id and
 * owner profile. Every accessor passes its field straight through except getMicroFilmInstr, which
 * turns each literal backslash-n pair in the stored text into a real newline on read. The setter
 * stores its input untouched, so the field keeps whatever form it was given.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class MicroFilmSimpleInfo implements Serializable {
	private static final long serialVersionUID = 7182379633505854359L;
	private Integer microFilmId;
	private String microFilmName;
	private String microFilmLogo;
	/**
	 * The setter stores this as given and the getter performs the escape conversion, so the stored
	 * text and the returned text can differ.
	 */
	private String microFilmInstr;
	/**
	 * Boxed Long with no unit fixed here; null means not set.
	 */
	private Long endDatetime;
	/**
	 * Counters are boxed Integers, so an unset count reads as null rather than 0.
	 */
	private Integer lookCount;
	private Integer likeCount;
	private Integer giftCount;
	private Integer microFilmDuration;
	private Integer status; // 1-突发、2-等待审核、3-审核不通过、4-上架、5-下架、6-前台隐藏
	private String microFilmAd; // 赞助商信息
	private Integer microFilmThemeId;
	private String microFilmLabel;
	private UserSimpleInfo userSimpleInfo;

	// region 属性
	public UserSimpleInfo getUserSimpleInfo() {
		return userSimpleInfo;
	}

	public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
		this.userSimpleInfo = userSimpleInfo;
	}

	public Integer getMicroFilmId() {
		return microFilmId;
	}

	public void setMicroFilmId(Integer microFilmId) {
		this.microFilmId = microFilmId;
	}

	public String getMicroFilmName() {
		return microFilmName;
	}

	public void setMicroFilmName(String microFilmName) {
		this.microFilmName = microFilmName;
	}

	public String getMicroFilmLogo() {
		return microFilmLogo;
	}

	public void setMicroFilmLogo(String microFilmLogo) {
		this.microFilmLogo = microFilmLogo;
	}

	/**
	 * Example: a stored "a\\nb" (a backslash followed by n) comes back as "a", a newline, then
	 * "b". Text that already holds real newlines passes through unchanged, and null stays null
	 * instead of throwing.
	 */
	public String getMicroFilmInstr() {
		// 将转义的换行符还原为真实换行
		return microFilmInstr == null ? null : microFilmInstr.replace("\\n", "\n");
	}

	public void setMicroFilmInstr(String microFilmInstr) {
		this.microFilmInstr = microFilmInstr;
	}

	public Long getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(Long endDatetime) {
		this.endDatetime = endDatetime;
	}

	public Integer getLookCount() {
		return lookCount;
	}

	public void setLookCount(Integer lookCount) {
		this.lookCount = lookCount;
	}

	public Integer getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}

	public Integer getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(Integer giftCount) {
		this.giftCount = giftCount;
	}

	public Integer getMicroFilmDuration() {
		return microFilmDuration;
	}

	public void setMicroFilmDuration(Integer microFilmDuration) {
		this.microFilmDuration = microFilmDuration;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMicroFilmAd() {
		return microFilmAd;
	}

	public void setMicroFilmAd(String microFilmAd) {
		this.microFilmAd = microFilmAd;
	}

	public Integer getMicroFilmThemeId() {
		return microFilmThemeId;
	}

	public void setMicroFilmThemeId(Integer microFilmThemeId) {
		this.microFilmThemeId = microFilmThemeId;
	}

	public String getMicroFilmLabel() {
		return microFilmLabel;
	}

	public void setMicroFilmLabel(String microFilmLabel) {
		this.microFilmLabel = microFilmLabel;
	}
	// endregion
}
