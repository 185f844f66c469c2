/*
 * Serializable tagged feed entry whose type code tells callers what to cast the untyped payload
 * to. The payload must itself be serializable, or Java serialization of the entry fails.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class DynamicsInfo implements Serializable {
	private static final long serialVersionUID = -7555682877827172055L;
	private Integer dynamicsType; // 1-播放的视频动态 2-点赞的视频动态 3-午评动态 4-新录制的微电影 5-广告发布
	// 6-广告信息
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
