/*
 * setViewPager builds one TextView per adapter page. Two positions are kept apart:
 * selectedPosition, changed by onPageSelected, sets the tab colours and the centring scroll;
 * currentPosition with its offset, changed by onPageScrolled on every frame of a swipe, places the
 * indicator that onDraw paints. A tap on a tab only moves the pager, and the strip follows when
 * the host forwards the pager's callbacks.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs named by the pager adapter's page titles, with an indicator line that follows the pager
 * while it scrolls. It does not register itself on the pager: the host forwards its own
 * OnPageChangeListener calls to onPageScrolled, onPageSelected and onPageScrollStateChanged.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private boolean shouldExpand;
    private int textColor = 0xff666666;
    private int checkedTextColor = 0xff46ccc7;
    private int selectedPosition;
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to the strip's width when the tabs are narrower, so weighted
        // tabs share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        // The indicator starts in the checked colour; setCheckedTextColorResource later changes
        // only the text.
        indicatorPaint.setColor(checkedTextColor);
    }

    public void setShouldExpand(boolean shouldExpand) {
        // Read only in setViewPager, so it takes effect only when set before that call.
        this.shouldExpand = shouldExpand;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Recolours tabs that already exist, keeping the selected one in checkedTextColor.
        updateTabColors();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setCheckedTextColorResource(int resId) {
        checkedTextColor = getResources().getColor(resId);
        updateTabColors();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call rebuilds the tabs from scratch, so calling it again after the adapter's pages
        // change refreshes them.
        tabsContainer.removeAllViews();
        // The pager must already have its adapter.
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The strip does not recolour itself here; that happens when the host forwards
                    // onPageSelected.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts on the pager's current page with offset 0, so the line sits under that tab before
        // any scroll.
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        currentPositionOffset = 0;
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? checkedTextColor : textColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        updateTabColors();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab. Example: strip 400 wide, tab at left 500 and 100 wide: scroll to
            // 500 - 150 = 350, so the tab shows at 150 to 250. smoothScrollTo clamps to the scroll
            // range, so the first tabs stay at 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        // Null before setViewPager or when the position has no tab.
        if (current == null) return;
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentPositionOffset > 0f) {
            // Moves both edges toward the next tab by the offset. Example: current 0 to 100, next
            // 100 to 220, offset 0.5: left 50, right 160.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // A strip along the bottom edge; the canvas is already shifted by the scroll, so the line
        // moves with the tabs.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
