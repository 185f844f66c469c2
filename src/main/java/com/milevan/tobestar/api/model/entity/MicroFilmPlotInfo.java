/*
 * Serializable record for one plot entry of a micro film, keyed by the film id plus a sequence
 * number, with a text, a shot duration and an allow-shot switch.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class MicroFilmPlotInfo implements Serializable{
	private static final long serialVersionUID = -5558084332385772356L;
	/**
	 * All fields are boxed, so each reads as null until set; callers must check before unboxing.
	 */
	private Integer microFilmId;
	private String instr;
	/**
	 * Nothing here checks sequence numbers for gaps or duplicates within one film.
	 */
	private Integer sequenceNo;
	private Integer shotDuration;
	private Integer ifAllowShot;
    
	public Integer getMicroFilmId() {
		return microFilmId;
	}
	public void setMicroFilmId(Integer microFilmId) {
		this.microFilmId = microFilmId;
	}
	public String getInstr() {
		return instr;
	}
	public void setInstr(String instr) {
		this.instr = instr;
	}
	public Integer getSequenceNo() {
		return sequenceNo;
	}
	public void setSequenceNo(Integer sequenceNo) {
		this.sequenceNo = sequenceNo;
	}
	public Integer getShotDuration() {
		return shotDuration;
	}
	public void setShotDuration(Integer shotDuration) {
		this.shotDuration = shotDuration;
	}
	public Integer getIfAllowShot() {
		return ifAllowShot;
	}
	public void setIfAllowShot(Integer ifAllowShot) {
		this.ifAllowShot = ifAllowShot;
	}
}
