/*
 * Serializable like-status record for a video within a theme. All three fields are boxed Integers,
 * so a field never set reads as null, not 0, and callers must check before unboxing.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class CheckVedioLikeInfo implements Serializable{
	private static final long serialVersionUID = 6055360152108078722L;
	private Integer themeId;
	private Integer vedioId;
	private Integer flag;  // 1 - 已点赞 0 - 未点赞
	
	public Integer getThemeId() {
		return themeId;
	}
	public void setThemeId(Integer themeId) {
		this.themeId = themeId;
	}
	public Integer getVedioId() {
		return vedioId;
	}
	public void setVedioId(Integer vedioId) {
		this.vedioId = vedioId;
	}
	public Integer getFlag() {
		return flag;
	}
	public void setFlag(Integer flag) {
		this.flag = flag;
	}
	
	
}
