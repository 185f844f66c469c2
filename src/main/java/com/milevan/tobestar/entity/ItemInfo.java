package com.milevan.tobestar.entity;

/**
 * A list row with a countdown: id is the row's position, countdown the milliseconds left.
 */
public class ItemInfo {

	private long id;
	private long countdown;

	public ItemInfo(long id, long countdown) {
		this.id = id;
		this.countdown = countdown;
	}

	public long getId() {
		return id;
	}

	public long getCountdown() {
		return countdown;
	}

	public void setCountdown(long countdown) {
		this.countdown = countdown;
	}
}
