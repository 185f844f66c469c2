/*
 * Response carrying one page of ThemeVedioInfo entries as its data payload, null until setData is
 * called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.util.PaginationBean;

public class VedioListResponse extends Response {

	private PaginationBean<ThemeVedioInfo> data;

	public PaginationBean<ThemeVedioInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<ThemeVedioInfo> data) {
		this.data = data;
	}
}
