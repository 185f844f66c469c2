/*
 * Response carrying a plain, unpaginated list of CheckVedioLikeInfo entries as its data payload,
 * null until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.CheckVedioLikeInfo;

import java.util.List;

public class VedioCheckLikeResponse extends Response {

	private List<CheckVedioLikeInfo> data;

	public List<CheckVedioLikeInfo> getData() {
		return data;
	}

	public void setData(List<CheckVedioLikeInfo> data) {
		this.data = data;
	}

}
