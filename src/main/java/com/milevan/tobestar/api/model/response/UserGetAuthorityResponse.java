/*
 * Response carrying a single AuthorityInfo as its data payload, null until setData is called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.AuthorityInfo;

public class UserGetAuthorityResponse extends Response {

	private AuthorityInfo data;

	public AuthorityInfo getData() {
		return data;
	}

	public void setData(AuthorityInfo data) {
		this.data = data;
	}

}
