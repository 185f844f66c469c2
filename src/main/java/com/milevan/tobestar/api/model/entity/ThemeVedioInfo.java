/*
 * Carries one video entry of a theme as a plain data holder: identifiers, a sequence number,
 * counters, media addresses, an upload time, a nested UserSimpleInfo, a text field, a theme type
 * and a duration. Every field is set and read only through its matching getter and setter, with no
 * checks or derived values, so no call order is needed.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class ThemeVedioInfo implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it makes instances serialized under the old value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6124037642015977638L;
	/**
	 * The numeric fields use wrapper types, so an unset value reads back as null rather than 0,
	 * and unboxing such a getter result into an int throws NullPointerException.
	 */
	private Integer vedioId;
	private Integer themeId;
	private Integer sequenceNo;
	private Integer likeCount;
	private Integer lookCount;
	private Integer giftCount;
	private String thumbUrl;
	private String vedioUrl;
	/**
	 * Upload time is kept as a Long, and no unit or zone is fixed in this class.
	 */
	private Long uploadDatetime;
	/**
	 * The nested user is held by reference, and default serialization writes it along with this
	 * object, so a non-null value must itself be serializable or writing fails with
	 * NotSerializableException.
	 */
	private UserSimpleInfo userSimpleInfo;
	private Integer commentCount;
	private String instr;
	private String themeType;
	private Integer duration;
	public Integer getVedioId() {
		return vedioId;
	}
	public void setVedioId(Integer vedioId) {
		this.vedioId = vedioId;
	}
	public Integer getThemeId() {
		return themeId;
	}
	public void setThemeId(Integer themeId) {
		this.themeId = themeId;
	}
	public Integer getSequenceNo() {
		return sequenceNo;
	}
	public void setSequenceNo(Integer sequenceNo) {
		this.sequenceNo = sequenceNo;
	}
	public Integer getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}
	public Integer getLookCount() {
		return lookCount;
	}
	public void setLookCount(Integer lookCount) {
		this.lookCount = lookCount;
	}
	public Integer getGiftCount() {
		return giftCount;
	}
	public void setGiftCount(Integer giftCount) {
		this.giftCount = giftCount;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getVedioUrl() {
		return vedioUrl;
	}
	public void setVedioUrl(String vedioUrl) {
		this.vedioUrl = vedioUrl;
	}
	public Long getUploadDatetime() {
		return uploadDatetime;
	}
	public void setUploadDatetime(Long uploadDatetime) {
		this.uploadDatetime = uploadDatetime;
	}
	public UserSimpleInfo getUserSimpleInfo() {
		return userSimpleInfo;
	}
	public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
		this.userSimpleInfo = userSimpleInfo;
	}
	public Integer getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public String getInstr() {
		return instr;
	}
	public void setInstr(String instr) {
		this.instr = instr;
	}
	public String getThemeType() {
		return themeType;
	}
	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}
	public Integer getDuration() {
		return duration;
	}
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
}
