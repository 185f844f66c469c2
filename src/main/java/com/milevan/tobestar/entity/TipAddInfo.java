/*
 * Serializable bean for one tip notification: the acting user, the target user, the theme and
 * resource it concerns, its text and its type. It has only plain getters and setters with no
 * checks, so ids stay 0 and strings stay null until they are set.
 */
package com.milevan.tobestar.entity;

import java.io.Serializable;

public class TipAddInfo  implements Serializable {
	private int userId;  //*用户id
	private int tipUserId;  //*提示用户id
	private int tipThemeId;  //*提示主题id
	private int tipResourceId;//提示资源Id
	private String tipDetail;  //*提示内容
	private String tipType;  //*提示类型 点赞,评论...

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getTipUserId() {
		return tipUserId;
	}
	public void setTipUserId(int tipUserId) {
		this.tipUserId = tipUserId;
	}
	public int getTipThemeId() {
		return tipThemeId;
	}
	public void setTipThemeId(int tipThemeId) {
		this.tipThemeId = tipThemeId;
	}
	public int getTipResourceId() {
		return tipResourceId;
	}
	public void setTipResourceId(int tipResourceId) {
		this.tipResourceId = tipResourceId;
	}
	public String getTipDetail() {
		return tipDetail;
	}
	public void setTipDetail(String tipDetail) {
		this.tipDetail = tipDetail;
	}
	public String getTipType() {
		return tipType;
	}
	public void setTipType(String tipType) {
		this.tipType = tipType;
	}
	
}
