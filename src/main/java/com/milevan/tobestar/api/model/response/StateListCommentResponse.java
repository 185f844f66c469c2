/*
 * Wraps one page of state comments as a Response payload, with the Meta given by the caller or
 * preset by the no-argument constructor.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.UserStateCommentInfo;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

public class StateListCommentResponse extends Response implements Serializable {
	private static final long serialVersionUID = -3872825152237667328L;

	private PaginationBean<UserStateCommentInfo> data;

	public StateListCommentResponse(Meta meta){
		super(meta);
	}

	public StateListCommentResponse() {
		// Presets a Meta with code -1 and the message 查询成功; data stays null until setData is
		// called.
		super(new Meta(-1,"查询成功"));
	}

	public PaginationBean<UserStateCommentInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<UserStateCommentInfo> data) {
		this.data = data;
	}
}
