/*
 * Holds one published user state: its id, a UserSimpleInfo, the stateInstr text, like and comment
 * counters, a publish time as a Long, and a list of UserStatePictureInfo.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;
import java.util.List;

public class UserStateInfo implements Serializable {

	private static final long serialVersionUID = -7864449625504610882L;
	private Integer stateId;
	private UserSimpleInfo userSimpleInfo;
	private String stateInstr;
	private Integer likeCount;
	private Integer commentCount;
	/**
	 * Publish time has no unit or zone fixed in this class.
	 */
	private Long publishDatetime;
	/**
	 * The list is stored and returned by reference, so changes made through getPictures, or to the
	 * list passed to setPictures, show in this object; it stays null, not empty, until set.
	 */
	private List<UserStatePictureInfo> pictures;

	public UserSimpleInfo getUserSimpleInfo() {
		return userSimpleInfo;
	}

	public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
		this.userSimpleInfo = userSimpleInfo;
	}

	public Integer getStateId() {
		return stateId;
	}

	public void setStateId(Integer stateId) {
		this.stateId = stateId;
	}

	public String getStateInstr() {
		return stateInstr;
	}

	public void setStateInstr(String stateInstr) {
		this.stateInstr = stateInstr;
	}

	public Integer getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Long getPublishDatetime() {
		return publishDatetime;
	}

	public void setPublishDatetime(Long publishDatetime) {
		this.publishDatetime = publishDatetime;
	}

	public List<UserStatePictureInfo> getPictures() {
		return pictures;
	}

	public void setPictures(List<UserStatePictureInfo> pictures) {
		this.pictures = pictures;
	}
}
