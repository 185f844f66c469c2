/*
 * Groups per-user counters as primitive ints behind plain getters and setters, with no arithmetic
 * or validation.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class UserCountInfo implements Serializable {
	
	/**
	 * Being int, every counter reads 0 until set, so an unset count cannot be told from a real
	 * zero, and no value past Integer.MAX_VALUE can be held.
	 */
	private int fansCount;
	private int followCount;
	private int socialStatusVal;
	private int xbVal;
	private int vedioCount;
	private int likeCount;
	private int lookCount;
	public int getFansCount() {
		return fansCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public int getFollowCount() {
		return followCount;
	}
	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}
	public int getSocialStatusVal() {
		return socialStatusVal;
	}
	public void setSocialStatusVal(int socialStatusVal) {
		this.socialStatusVal = socialStatusVal;
	}
	public int getXbVal() {
		return xbVal;
	}
	public void setXbVal(int xbVal) {
		this.xbVal = xbVal;
	}
	public int getVedioCount() {
		return vedioCount;
	}
	public void setVedioCount(int vedioCount) {
		this.vedioCount = vedioCount;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public int getLookCount() {
		return lookCount;
	}
	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}
}
