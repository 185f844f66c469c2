/*
 * Serializable pair of a follow record id and a status flag, built empty and filled through
 * setters or in one step by the two-argument constructor.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class CheckFollowInfo implements Serializable{
	private static final long serialVersionUID = 4422925535903272063L;
	
	private Integer followId;
	private Integer flag; // 0-未被关注 1-已被关注 2-互相关注
	
	public CheckFollowInfo(){}
	
	/**
	 * Arguments are stored as given; null is accepted for either.
	 */
	public CheckFollowInfo(Integer followId,Integer flag){
		this.followId = followId;
		this.flag = flag;
	}

	public Integer getFollowId() {
		return followId;
	}

	public void setFollowId(Integer followId) {
		this.followId = followId;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}
}
