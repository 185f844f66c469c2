/*
 * Response carrying a single LoginBindResult as its data payload, null until setData is called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.LoginBindResult;

public class UserLoginBindResponse extends Response {

	private LoginBindResult data;

	public LoginBindResult getData() {
		return data;
	}

	public void setData(LoginBindResult data) {
		this.data = data;
	}

}
