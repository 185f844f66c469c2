/*
 * Response carrying one page of UserSimpleInfo user summaries as its data payload, null until
 * setData is called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.util.PaginationBean;

public class ThemeListLikeResponse extends Response {

	private PaginationBean<UserSimpleInfo> data;

	public PaginationBean<UserSimpleInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<UserSimpleInfo> data) {
		this.data = data;
	}
}
