/*
 * Response carrying a single UserInfo as its data payload; the Meta comes from the caller or is
 * preset by the no-argument constructor.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.UserInfo;

import java.io.Serializable;

public class UserGetResponse extends Response implements Serializable {
	private static final long serialVersionUID = -3642007198891229492L;

	private UserInfo data;

	public UserGetResponse(Meta meta){
		super(meta);
	}

	public UserGetResponse() {
		// Presets a Meta with code -1 and the message 查询成功.
		super(new Meta(-1,"查询成功"));
	}

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}

}
