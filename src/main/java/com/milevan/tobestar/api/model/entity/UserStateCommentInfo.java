/*
 * Holds one comment on a user state: ids for the comment, its author and its state, a comment type
 * and text, an add time, and two UserSimpleInfo references held as userSimpleInfo and
 * replyUserInfo. Accessors only store and return values, and the Integer ids read null until set.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class UserStateCommentInfo implements Serializable {

	private static final long serialVersionUID = 4495497944750010560L;
	private Integer stateCommentId;
	/**
	 * authorId is kept separately from userSimpleInfo, and nothing here keeps the two in
	 * agreement, so a caller that changes one leaves the other as it was.
	 */
	private Integer authorId;
	private Integer stateId;
	private String commentType;
	private String commentText;
	private Long addDatetime;
	private UserSimpleInfo userSimpleInfo;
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
	public Integer getStateCommentId() {
		return stateCommentId;
	}
	public void setStateCommentId(Integer stateCommentId) {
		this.stateCommentId = stateCommentId;
	}
	public Integer getAuthorId() {
		return authorId;
	}
	public void setAuthorId(Integer authorId) {
		this.authorId = authorId;
	}
	public Integer getStateId() {
		return stateId;
	}
	public void setStateId(Integer stateId) {
		this.stateId = stateId;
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
