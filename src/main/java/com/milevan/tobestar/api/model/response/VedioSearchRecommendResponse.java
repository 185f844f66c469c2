/*
 * Response carrying a plain, unpaginated list of VedioDetailInfo entries, unlike the paged
 * VedioSearchResponse.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.VedioDetailInfo;

import java.util.List;

public class VedioSearchRecommendResponse extends Response {

	private List<VedioDetailInfo> data;

	public List<VedioDetailInfo> getData() {
		return data;
	}

	public void setData(List<VedioDetailInfo> data) {
		this.data = data;
	}
}
