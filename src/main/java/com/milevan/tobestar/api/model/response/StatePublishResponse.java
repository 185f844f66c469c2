/*
 * Response carrying a single state entry as its data payload, null until setData is called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UserStateInfo;

public class StatePublishResponse extends Response {

	private UserStateInfo data;

	public UserStateInfo getData() {
		return data;
	}

	public void setData(UserStateInfo data) {
		this.data = data;
	}

}
