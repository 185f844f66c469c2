/*
 * Serializable detail view of a micro film, bundling its summary record with a list of videos and
 * a list of themes. Both lists are stored and returned by reference, so changes a caller makes to
 * them show through this object.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;
import java.util.List;

public class MicroFilmDetailInfo implements Serializable{
	private static final long serialVersionUID = 3647707481705233102L;
	private MicroFilmSimpleInfo microFilmSimpleInfo;
	private List<ThemeVedioInfo> vedios;
	private List<ThemeSimpleInfo> themes;
	
	public MicroFilmSimpleInfo getMicroFilmSimpleInfo() {
		return microFilmSimpleInfo;
	}
	public void setMicroFilmSimpleInfo(MicroFilmSimpleInfo microFilmSimpleInfo) {
		this.microFilmSimpleInfo = microFilmSimpleInfo;
	}
	public List<ThemeVedioInfo> getVedios() {
		return vedios;
	}
	public void setVedios(List<ThemeVedioInfo> vedios) {
		this.vedios = vedios;
	}
	public List<ThemeSimpleInfo> getThemes() {
		return themes;
	}
	public void setThemes(List<ThemeSimpleInfo> themes) {
		this.themes = themes;
	}
	
	
}
