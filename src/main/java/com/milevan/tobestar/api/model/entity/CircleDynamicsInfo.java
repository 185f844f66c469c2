/*
 * Tagged envelope for one feed entry: the type code tells callers how to read the untyped data
 * payload, which they must cast themselves.
 */
package com.milevan.tobestar.api.model.entity;

public class CircleDynamicsInfo {
	private Integer dynamicsType; // 1-播放的视频动态 2-点赞的视频动态(废弃) 3-午评动态 4-新录制的微电影
	private Object dynamicsData;

	public Integer getDynamicsType() {
		return dynamicsType;
	}

	public void setDynamicsType(Integer dynamicsType) {
		this.dynamicsType = dynamicsType;
	}

	public Object getDynamicsData() {
		return dynamicsData;
	}

	public void setDynamicsData(Object dynamicsData) {
		this.dynamicsData = dynamicsData;
	}
}
