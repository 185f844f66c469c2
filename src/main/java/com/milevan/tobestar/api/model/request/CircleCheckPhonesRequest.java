/*
 * Sends the contact-book phone numbers to be checked, as one list.
 */
package com.milevan.tobestar.api.model.request;

import java.util.List;

/**
 * 输入：检查通讯录手机号
 */
public class CircleCheckPhonesRequest {
	private List<String> phones;

	public List<String> getPhones() {
		return phones;
	}

	public void setPhones(List<String> phones) {
		this.phones = phones;
	}
}
