/*
 * Serializable record of one comment on a theme, carrying the comment id, the theme id, a type
 * string, the text, the time it was added and two brief user profiles.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class ThemeCommentInfo implements Serializable {
	private static final long serialVersionUID = -8461871573683651938L;
	private Integer themeCommentId;
	private Integer themeId;
	private String commentType;
	private String commentText;
	/**
	 * Boxed Long with no unit fixed here; null until set.
	 */
	private Long addDatetime;
	private UserSimpleInfo userSimpleInfo;
	/**
	 * Kept apart from userSimpleInfo so one comment can carry two users; it stays null when never
	 * set.
	 */
	private UserSimpleInfo replyUserInfo;

	// region 属性
	public UserSimpleInfo getUserSimpleInfo() {
		return userSimpleInfo;
	}

	public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
		this.userSimpleInfo = userSimpleInfo;
	}

	public UserSimpleInfo getReplyUserInfo() {
		return replyUserInfo;
	}

	public void setReplyUserInfo(UserSimpleInfo replyUserInfo) {
		this.replyUserInfo = replyUserInfo;
	}

	public Integer getThemeCommentId() {
		return themeCommentId;
	}

	public void setThemeCommentId(Integer themeCommentId) {
		this.themeCommentId = themeCommentId;
	}

	public Integer getThemeId() {
		return themeId;
	}

	public void setThemeId(Integer themeId) {
		this.themeId = themeId;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public Long getAddDatetime() {
		return addDatetime;
	}

	public void setAddDatetime(Long addDatetime) {
		this.addDatetime = addDatetime;
	}

	// endregion
}
