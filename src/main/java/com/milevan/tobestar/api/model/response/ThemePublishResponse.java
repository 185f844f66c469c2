/*
 * Response carrying a single ThemeInfo as its data payload, the same type ThemeGetResponse
 * returns.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.ThemeInfo;

public class ThemePublishResponse extends Response {

	private ThemeInfo data;

	public ThemeInfo getData() {
		return data;
	}

	public void setData(ThemeInfo data) {
		this.data = data;
	}

}
