/*
 * Response carrying a single UserXBLibraryGiftInfo as its data payload, null until setData is
 * called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UserXBLibraryGiftInfo;

public class UserGetXBLibraryGiftResponse extends Response {

	private UserXBLibraryGiftInfo data;

	public UserXBLibraryGiftInfo getData() {
		return data;
	}

	public void setData(UserXBLibraryGiftInfo data) {
		this.data = data;
	}

}
