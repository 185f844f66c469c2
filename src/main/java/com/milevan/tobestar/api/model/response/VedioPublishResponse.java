/*
 * Response carrying a single ThemeVedioInfo, the element type that VedioListResponse pages over.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;

public class VedioPublishResponse extends Response {

	private ThemeVedioInfo data;

	public ThemeVedioInfo getData() {
		return data;
	}

	public void setData(ThemeVedioInfo data) {
		this.data = data;
	}

}
