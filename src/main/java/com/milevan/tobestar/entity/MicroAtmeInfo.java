/*
 * Serializable record of a user chosen for an @ reminder on a publish, holding the user's id,
 * name, role and logo.
 */
package com.milevan.tobestar.entity;

import java.io.Serializable;

/**
 * A user picked to be reminded (@) of a publish.
 */
public class MicroAtmeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int userId;
	private String name;
	private String role;
	private String logo;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
