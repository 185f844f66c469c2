/*
 * Response carrying one page of UserInfo results as its data payload, the same shape
 * UserListRoleResponse uses.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.util.PaginationBean;

public class UserSearchResponse extends Response {

	private PaginationBean<UserInfo> data;

	public PaginationBean<UserInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<UserInfo> data) {
		this.data = data;
	}
}
