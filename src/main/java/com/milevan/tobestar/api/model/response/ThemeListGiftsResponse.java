/*
 * Response carrying one page of UserGiftInfo records as its data payload, null until setData is
 * called; the element type matches UserListGiftsResponse.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UserGiftInfo;
import com.milevan.tobestar.api.util.PaginationBean;

public class ThemeListGiftsResponse extends Response {

	private PaginationBean<UserGiftInfo> data;

	public PaginationBean<UserGiftInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<UserGiftInfo> data) {
		this.data = data;
	}
}
