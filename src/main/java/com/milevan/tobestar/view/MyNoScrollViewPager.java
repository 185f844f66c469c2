/*
 * Both touch hooks test isScroll first, so while it is false the pager neither steals touches from
 * its pages nor drags; setCurrentItem does not depend on touches.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that the user cannot swipe until setIsSroll(true); setCurrentItem still works.
 */
public class MyNoScrollViewPager extends ViewPager {
    private boolean isScroll = false;

    public MyNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With isScroll false the super call is skipped entirely, so ViewPager's drag tracking
        // never sees the events.
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScroll && super.onTouchEvent(ev);
    }
}
