/*
 * Response carrying one page of UserVedioWorkInfo entries; the Meta comes from the caller or is
 * preset by the no-argument constructor.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.UserVedioWorkInfo;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

public class UserListVedioWorksResponse extends Response implements Serializable {
	private static final long serialVersionUID = -3872825152237667328L;

	private PaginationBean<UserVedioWorkInfo> data;

	public UserListVedioWorksResponse(Meta meta){
		super(meta);
	}

	public UserListVedioWorksResponse() {
		// Presets a Meta with code -1 and the message 查询成功; data stays null until setData.
		super(new Meta(-1,"查询成功"));
	}

	public PaginationBean<UserVedioWorkInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<UserVedioWorkInfo> data) {
		this.data = data;
	}
}
