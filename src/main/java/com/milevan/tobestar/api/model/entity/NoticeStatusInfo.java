/*
 * Serializable set of four unread counters, one each for system, gift, follow and reminded
 * notices. The counters are primitive ints, so a fresh instance reports 0 for each, and the
 * setters accept any value, negatives included, without checks.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class NoticeStatusInfo implements Serializable {
	/**
	 * A fixed version id keeps streams written earlier readable after compatible field changes;
	 * changing it makes old serialized instances fail to load.
	 */
	private static final long serialVersionUID = 4720056688100294778L;

	private int systemNoReadCount;
	private int giftNoReadCount;
	private int followNoReadCount;
	private int remindedNoReadCount;

	// region 属性
	public int getSystemNoReadCount() {
		return systemNoReadCount;
	}

	public void setSystemNoReadCount(int systemNoReadCount) {
		this.systemNoReadCount = systemNoReadCount;
	}

	public int getGiftNoReadCount() {
		return giftNoReadCount;
	}

	public void setGiftNoReadCount(int giftNoReadCount) {
		this.giftNoReadCount = giftNoReadCount;
	}

	public int getFollowNoReadCount() {
		return followNoReadCount;
	}

	public void setFollowNoReadCount(int followNoReadCount) {
		this.followNoReadCount = followNoReadCount;
	}

	public int getRemindedNoReadCount() {
		return remindedNoReadCount;
	}

	public void setRemindedNoReadCount(int remindedNoReadCount) {
		this.remindedNoReadCount = remindedNoReadCount;
	}
	// endregion
}
