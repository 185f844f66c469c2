/*
 * Wraps one page of state entries as a Response payload; the Meta comes from the caller or is
 * preset.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.UserStateInfo;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

public class StateListResponse extends Response implements Serializable {

	private PaginationBean<UserStateInfo> data;

	public StateListResponse(Meta meta){
		super(meta);
	}

	public StateListResponse() {
		// Presets a Meta with code -1 and the message 查询成功; data stays null until setData.
		super(new Meta(-1,"查询成功"));
	}

	public PaginationBean<UserStateInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<UserStateInfo> data) {
		this.data = data;
	}
}
