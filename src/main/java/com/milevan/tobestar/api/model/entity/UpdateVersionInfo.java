/*
 * Pairs an int update flag with a VersionInfo through plain accessors; needUpdate reads 0 and
 * versionInfo reads null when never set.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class UpdateVersionInfo implements Serializable {

	private int needUpdate;
	private VersionInfo versionInfo;

	public int getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}
}
