/*
 * Response carrying one page of VedioDetailInfo results as its data payload, null until setData is
 * called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.api.util.PaginationBean;

public class VedioSearchResponse extends Response {

	private PaginationBean<VedioDetailInfo> data;

	public PaginationBean<VedioDetailInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<VedioDetailInfo> data) {
		this.data = data;
	}
}
