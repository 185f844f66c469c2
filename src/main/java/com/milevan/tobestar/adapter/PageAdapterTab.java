/*
 * Maps each tab index to the fragment class and title string resource for that tab, with
 * fragmentId set equal to the index. fromTabIndex searches the constants in declaration order and
 * returns null when no tab has the given index, so callers must handle that case.
 */
package com.milevan.tobestar.adapter;

import android.support.v4.app.Fragment;

import com.milevan.tobestar.R;
import com.milevan.tobestar.fragment.CollectionFragment;
import com.milevan.tobestar.fragment.DynamicFragment;
import com.milevan.tobestar.fragment.WorksFragment;

public enum PageAdapterTab {

	PAGE_TAB1 (0, DynamicFragment.class, R.string.page_dynamic),
	PAGE_TAB2 (1, WorksFragment.class, R.string.page_works),
	PAGE_TAB3 (2, CollectionFragment.class, R.string.page_collection),
	;

	public final int tabIndex;
	public final Class<? extends Fragment> clazz;
	public final int resId;
	public final int fragmentId;

	private PageAdapterTab(int tabIndex, Class<? extends Fragment> clazz, int resId) {
		this.tabIndex = tabIndex;
		this.clazz = clazz;
		this.resId = resId;
		this.fragmentId = tabIndex;
	}
	
	public static final PageAdapterTab fromTabIndex(int tabIndex) {
		PageAdapterTab[] value = values();
		for (PageAdapterTab list : value) {
			if(list.tabIndex == tabIndex) {
				return list;
			}
		}
		return null;
	}

}
