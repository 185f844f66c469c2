package com.milevan.tobestar.fragment;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * A tab page under a shared header. The page reports its list scrolling to scrollTabHolder with
 * its fragment id as the page position; as a ScrollTabHolder itself it only answers adjustScroll.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {
    protected ScrollTabHolder scrollTabHolder;
    private int fragmentId;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public void onHeaderScroll(boolean isPulling, int headerScrollSize, int pagePosition) {
    }
}
