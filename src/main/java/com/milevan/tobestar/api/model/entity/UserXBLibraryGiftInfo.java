/*
 * Pairs an int xb with a list of UserLibraryGiftInfo; the list is stored and handed out by
 * reference and stays null until set.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;
import java.util.List;

public class UserXBLibraryGiftInfo implements Serializable {

	private static final long serialVersionUID = 2044737967784858174L;
	private int xb;
	private List<UserLibraryGiftInfo> libraryGifts;
	public int getXb() {
		return xb;
	}
	public void setXb(int xb) {
		this.xb = xb;
	}
	public List<UserLibraryGiftInfo> getLibraryGifts() {
		return libraryGifts;
	}
	public void setLibraryGifts(List<UserLibraryGiftInfo> libraryGifts) {
		this.libraryGifts = libraryGifts;
	}
}
