/*
 * Response carrying a single VedioDetailInfo as its data payload, null until setData is called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.VedioDetailInfo;

public class VedioGetResponse extends Response {

	private VedioDetailInfo data;

	public VedioDetailInfo getData() {
		return data;
	}

	public void setData(VedioDetailInfo data) {
		this.data = data;
	}

}
