/*
 * Response carrying a single theme as its data payload, null until setData is called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.ThemeInfo;

public class ThemeGetResponse extends Response {

	private ThemeInfo data;

	public ThemeInfo getData() {
		return data;
	}

	public void setData(ThemeInfo data) {
		this.data = data;
	}

}
