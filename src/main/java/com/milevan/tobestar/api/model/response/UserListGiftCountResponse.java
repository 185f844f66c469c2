/*
 * Response carrying a plain, unpaginated list of UserGiftCountInfo entries as its data payload,
 * null until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UserGiftCountInfo;

import java.util.List;

public class UserListGiftCountResponse extends Response {

	private List<UserGiftCountInfo> data;

	public List<UserGiftCountInfo> getData() {
		return data;
	}

	public void setData(List<UserGiftCountInfo> data) {
		this.data = data;
	}

}
