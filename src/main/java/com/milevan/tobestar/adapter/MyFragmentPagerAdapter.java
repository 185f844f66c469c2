/*
 * Serves fragments from a caller-supplied list to a ViewPager by position, with the count taken
 * from the list size. The list must come through the two-argument constructor, since getItem and
 * getCount read it directly.
 */
package com.milevan.tobestar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

//fragment适配器
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragmList;

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.mFragmList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

}
