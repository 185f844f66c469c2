/*
 * Response carrying a plain, unpaginated list of BindInfo entries as its data payload, null until
 * set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.BindInfo;

import java.util.List;

public class UserGetBindResponse extends Response {

	private List<BindInfo> data;

	public List<BindInfo> getData() {
		return data;
	}

	public void setData(List<BindInfo> data) {
		this.data = data;
	}

}
