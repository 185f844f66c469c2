/*
 * Describes one notice: an int id, the acting user, a theme reference, a user state reference,
 * text content, a notice type string and an add time. Fields are only stored and returned, and
 * nothing here ties noticeType to which references are filled.
 */
package com.milevan.tobestar.api.model.entity;

/**
 * The class does not implement Serializable, unlike the nested UserStateInfo, so passing a notice
 * to Java serialization throws NotSerializableException.
 */
public class UserNoticeInfo {
	
	private int noticeId;
	private UserSimpleInfo actionUserInfo;
	private ThemeSimpleInfo themeSimpleInfo;
	private UserStateInfo userStateInfo;
	private String content;
	private String noticeType;
	private Long addDatetime;
	
	public int getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}
	public UserSimpleInfo getActionUserInfo() {
		return actionUserInfo;
	}
	public void setActionUserInfo(UserSimpleInfo actionUserInfo) {
		this.actionUserInfo = actionUserInfo;
	}
	public ThemeSimpleInfo getThemeSimpleInfo() {
		return themeSimpleInfo;
	}
	public void setThemeSimpleInfo(ThemeSimpleInfo themeSimpleInfo) {
		this.themeSimpleInfo = themeSimpleInfo;
	}
	public UserStateInfo getUserStateInfo() {
		return userStateInfo;
	}
	public void setUserStateInfo(UserStateInfo userStateInfo) {
		this.userStateInfo = userStateInfo;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
	public Long getAddDatetime() {
		return addDatetime;
	}
	public void setAddDatetime(Long addDatetime) {
		this.addDatetime = addDatetime;
	}
	
}
