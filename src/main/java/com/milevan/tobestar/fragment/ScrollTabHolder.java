package com.milevan.tobestar.fragment;

import android.widget.AbsListView;

/**
 * Links a screen's shared collapsible header with the lists of its tab pages: the pages report
 * their scrolling with their page position, and the holder tells a newly shown page where the
 * header's bottom now is.
 */
public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    void onHeaderScroll(boolean isPulling, int headerScrollSize, int pagePosition);
}
