/*
 * Mutable pair of a long uploadTime and an int progress, both given to the constructor and
 * changeable later through setters.
 */
package com.milevan.tobestar.entity;

public class onProgressInfo {
    private long uploadTime;
	private int progress;
	
	public onProgressInfo(long uploadTime, int progress) {
		super();
		this.uploadTime = uploadTime;
		this.progress = progress;
	}
	public long getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	
}
