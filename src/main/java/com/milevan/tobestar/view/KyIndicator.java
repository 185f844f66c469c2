/*
 * Tabs come from addTab, each with width 0 and weight 1, so they share the width equally. A tap or
 * setCurrentTab stores currentTab and invalidates, and dispatchDraw paints the line after the
 * children, so it lies over their bottom edge.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of equally wide tabs with a line under the current one. Tapping a tab selects it;
 * setCurrentTab reports OnSelected for that tab and OnNoSelected for every other tab.
 */
public class KyIndicator extends LinearLayout {
    private final Paint linePaint = new Paint();
    private final int lineHeight;
    private int currentTab = 0;
    private OnSelectedListener onSelectedListener;

    public KyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        linePaint.setColor(0xff46ccc7);
        // The line is 2dp high.
        lineHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void addTab(View tab) {
        // The child count before adding, so tabs are numbered 0, 1, 2 in the order they are added.
        final int index = getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setCurrentTab(int index) {
        // An index out of range changes nothing and reports nothing.
        if (index < 0 || index >= getChildCount()) return;
        currentTab = index;
        if (onSelectedListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                // Unselected tabs are reported first, so OnSelected for the chosen tab always
                // comes last.
                if (i != index) onSelectedListener.OnNoSelected(getChildAt(i), i);
            }
            onSelectedListener.OnSelected(getChildAt(index), index);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Before any tab is added currentTab is 0 with no child, so no line is drawn.
        if (currentTab < getChildCount()) {
            View tab = getChildAt(currentTab);
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
        }
    }
}
