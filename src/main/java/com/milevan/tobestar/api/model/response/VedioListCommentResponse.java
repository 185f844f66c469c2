/*
 * Response carrying one page of VedioCommentInfo entries; the Meta comes from the caller or is
 * preset by the no-argument constructor.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.VedioCommentInfo;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

public class VedioListCommentResponse extends Response implements Serializable {
	private static final long serialVersionUID = -3872825152237667328L;

	private PaginationBean<VedioCommentInfo> data;

	public VedioListCommentResponse(Meta meta){
		super(meta);
	}

	public VedioListCommentResponse() {
		// Presets a Meta with code -1 and the message 查询成功; data stays null until setData.
		super(new Meta(-1,"查询成功"));
	}

	public PaginationBean<VedioCommentInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<VedioCommentInfo> data) {
		this.data = data;
	}
}
