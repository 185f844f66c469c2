/*
 * Holds one comment on a video: its own id, the vedioId it belongs to, a comment type and text, an
 * add time, and two UserSimpleInfo references held as userSimpleInfo and replyUserInfo. All
 * accessors only store and return.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class VedioCommentInfo implements Serializable {

	private static final long serialVersionUID = 4808840446967137901L;
	private Integer vedioCommentId;
	private Integer vedioId;
	private String commentType;
	private String commentText;
	/**
	 * Add time is a Long, and no unit or zone is fixed in this class.
	 */
	private Long addDatetime;
	private UserSimpleInfo userSimpleInfo;
	/**
	 * Both user fields share a type, so swapping the two setters still compiles but exchanges the
	 * roles; replyUserInfo reads null when never set.
	 */
	private UserSimpleInfo replyUserInfo;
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
	public Integer getVedioCommentId() {
		return vedioCommentId;
	}
	public void setVedioCommentId(Integer vedioCommentId) {
		this.vedioCommentId = vedioCommentId;
	}
	public Integer getVedioId() {
		return vedioId;
	}
	public void setVedioId(Integer vedioId) {
		this.vedioId = vedioId;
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
}
