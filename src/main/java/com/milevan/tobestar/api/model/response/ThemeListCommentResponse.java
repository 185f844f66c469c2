/*
 * Response carrying one page of theme comments; it declares no constructor, so it relies on
 * Response's no-argument constructor and leaves data null until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.ThemeCommentInfo;
import com.milevan.tobestar.api.util.PaginationBean;

import java.io.Serializable;

public class ThemeListCommentResponse extends Response implements Serializable {

	private PaginationBean<ThemeCommentInfo> data;

	public PaginationBean<ThemeCommentInfo> getData() {
		return data;
	}

	public void setData(PaginationBean<ThemeCommentInfo> data) {
		this.data = data;
	}
}
