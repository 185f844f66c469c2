/*
 * Response carrying one page of VedioDetailInfo entries; the Meta comes from the caller or is
 * preset by the no-argument constructor.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;
import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

public class VedioListUserResponse extends Response implements Serializable {
	private static final long serialVersionUID = -7852757675142694488L;

	private PaginationBean<VedioDetailInfo> data;

	public VedioListUserResponse(Meta meta){
		super(meta);
	}

	public VedioListUserResponse() {
		// Presets a Meta with code -1 and the message 查询成功; data stays null until setData.
		super(new Meta(-1,"查询成功"));
	}

	public PaginationBean<VedioDetailInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<VedioDetailInfo> data) {
		this.data = data;
	}
}
