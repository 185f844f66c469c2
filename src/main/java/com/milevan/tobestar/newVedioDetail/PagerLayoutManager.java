/*
 * Turns a RecyclerView into a pager that shows one item per page. A PagerSnapHelper, attached
 * while the layout manager is on a window, settles each fling on a single item, and the manager
 * reports page events to an OnViewPagerListener. It records the sign of the latest scroll step so
 * a released page knows the direction, and it keeps the selected position so that settling again
 * on the same item reports nothing.
 */
package com.milevan.tobestar.newVedioDetail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager that moves one full item at a time, like a ViewPager, and reports to
 * OnViewPagerListener: onInitComplete once after the first layout, onPageSelected when scrolling
 * settles on another item, onPageRelease when an item leaves the screen.
 */
public class PagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    /**
     * Set once and never cleared, so onInitComplete fires at most once per instance, even after
     * the data changes.
     */
    private boolean initComplete;
    private int selectedPosition;
    // Sign of the last scroll: >= 0 towards later items.
    private int drift;

    private final RecyclerView.OnChildAttachStateChangeListener childListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (onViewPagerListener != null) {
                // The direction is that of the latest scroll step; a page detached without
                // scrolling reports the last direction seen, or forward if none was seen.
                onViewPagerListener.onPageRelease(drift >= 0, getPosition(view), view);
            }
        }
    };

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {
        this.onViewPagerListener = onViewPagerListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Frees the fling listener, so a new layout manager can snap this RecyclerView.
        snapHelper.attachToRecyclerView(null);
        view.removeOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Waits for a listener: if it is set after the first layout, the next layout that has
        // children reports init instead.
        if (!initComplete && getChildCount() > 0 && onViewPagerListener != null) {
            initComplete = true;
            selectedPosition = getPosition(getChildAt(0));
            onViewPagerListener.onInitComplete(getChildAt(0));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Acts only once scrolling stops, so a drag that springs back to the same page reports
        // nothing.
        if (state != RecyclerView.SCROLL_STATE_IDLE) return;
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) return;
        int position = getPosition(snapView);
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onViewPagerListener != null) {
                // The second argument is true on the last item, for example position 9 of 10
                // items.
                onViewPagerListener.onPageSelected(position, position == getItemCount() - 1, snapView);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records the requested delta before scrolling; in a non-reversed layout, a positive value
        // moves toward later items.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
