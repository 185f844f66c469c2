/*
 * Supplies the pages of a view pager, one per PageAdapterTab value, each titled from its tab's
 * string resource. getItem builds a new fragment of the tab's class with authorId in its
 * arguments. instantiateItem then hands each ScrollTabHolderFragment the current scroll listener
 * and records it by position, so setTabHolderScrollingListener has to be called before the pager
 * creates its pages.
 */
package com.milevan.tobestar.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import com.milevan.tobestar.fragment.ScrollTabHolder;
import com.milevan.tobestar.fragment.ScrollTabHolderFragment;

/**
 * The tabs of a user's space (PageAdapterTab), each a ScrollTabHolderFragment for authorId that
 * reports its list scrolling to the listener. The fragments are kept by tab position.
 */
public class SlidingPagerAdapter extends FragmentPagerAdapter {

	private final Context mContext;
	private final int authorId;
	/**
	 * Filled by instantiateItem; a page created again at the same position replaces the earlier
	 * entry.
	 */
	private final SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
	private ScrollTabHolder mListener;

	public SlidingPagerAdapter(FragmentManager fm, Context context, int authorId) {
		super(fm);
		this.mContext = context;
		this.authorId = authorId;
	}

	public void setTabHolderScrollingListener(ScrollTabHolder listener) {
		mListener = listener;
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		return mScrollTabHolders;
	}

	/**
	 * How many pages the pager keeps alive: all of them.
	 */
	public int getCacheCount() {
		return getCount();
	}

	@Override
	public int getCount() {
		return PageAdapterTab.values().length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mContext.getString(PageAdapterTab.fromTabIndex(position).resId);
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("authorId", authorId);
		// Fragment.instantiate creates the class by name and sets args as its arguments, so each
		// tab class needs a public no-argument constructor.
		return Fragment.instantiate(mContext, PageAdapterTab.fromTabIndex(position).clazz.getName(), args);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class returns a fragment the FragmentManager already holds when there is one,
		// so restored fragments also pass through here and get the listener again.
		Object fragment = super.instantiateItem(container, position);
		if (fragment instanceof ScrollTabHolderFragment) {
			ScrollTabHolderFragment holder = (ScrollTabHolderFragment) fragment;
			holder.setScrollTabHolder(mListener);
			mScrollTabHolders.put(position, holder);
		}
		return fragment;
	}
}
