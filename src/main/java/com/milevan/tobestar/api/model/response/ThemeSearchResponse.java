/*
 * Response carrying one page of ThemeInfo results as its data payload, null until setData is
 * called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.util.PaginationBean;

public class ThemeSearchResponse extends Response {

	private PaginationBean<ThemeInfo> data;

	public PaginationBean<ThemeInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<ThemeInfo> data) {
		this.data = data;
	}
}
