/*
 * Holds a gift id and a libraryVal as primitive ints with plain accessors; both read 0 until set,
 * so a gift id of 0 cannot be told from an unset one.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

public class UserLibraryGiftInfo implements Serializable {

	private static final long serialVersionUID = 4403880890807544925L;
	private int giftId;
	private int libraryVal;
	public int getGiftId() {
		return giftId;
	}
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	public int getLibraryVal() {
		return libraryVal;
	}
	public void setLibraryVal(int libraryVal) {
		this.libraryVal = libraryVal;
	}
	
}
