package com.milevan.tobestar.refreash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down from its top. The pull opens a header that is the
 * list's first row (position 0, so rows added with addHeaderView follow it); releasing it past
 * refreshHeight keeps it open and calls onPullDownToRefresh until onRefreshComplete. Every change
 * of the header's height goes to OnHeaderScrollListener.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public interface OnHeaderScrollListener {
        /**
         * @param isPulling     the user's finger is pulling the header
         * @param headerVisible the list shows its first row, so the header is on screen
         * @param scrollY       minus the header's open height: 0 when closed
         */
        void onHeaderScroll(boolean isPulling, boolean headerVisible, int scrollY);
    }

    private static final float PULL_RATIO = 2f;
    // Set in createRefreshableView, which runs before field initialisers: no initialisers here.
    private TextView header;
    private int headerHeight;
    private int refreshHeight;
    private int touchSlop;
    private boolean pulling;
    private boolean refreshing;
    private float downY, lastY;
    private OnHeaderScrollListener onHeaderScrollListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                boolean wasPulling = pulling;
                if (handlePull(ev)) {
                    if (!wasPulling) {
                        // The list and its rows let go of the touch, so no row is clicked at
                        // the end of the pull.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        // The layout's id stays on this wrapper only.
        list.setId(android.R.id.list);
        LinearLayout headerFrame = new LinearLayout(context);
        headerFrame.setGravity(Gravity.BOTTOM);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xff999999);
        headerFrame.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        list.addHeaderView(headerFrame, null, false);
        return list;
    }

    private boolean handlePull(MotionEvent ev) {
        ListView list = getRefreshableView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!pulling && !refreshing && ev.getY() - downY > touchSlop
                        && list.getFirstVisiblePosition() == 0 && list.getChildAt(0) != null
                        && list.getChildAt(0).getTop() >= list.getPaddingTop()) {
                    pulling = true;
                }
                if (pulling) {
                    setHeaderHeight(Math.max(0, (int) (headerHeight + dy / PULL_RATIO)));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                if (headerHeight >= refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    callRefreshListener();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return pulling;
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        header.setText(refreshing ? "正在刷新..." : height >= refreshHeight ? "松开刷新" : "下拉刷新");
        header.getLayoutParams().height = height;
        header.requestLayout();
        if (onHeaderScrollListener != null) {
            onHeaderScrollListener.onHeaderScroll(pulling, getRefreshableView().getFirstVisiblePosition() == 0, -height);
        }
    }

    @Override
    public void onRefreshComplete() {
        refreshing = false;
        if (headerHeight > 0) {
            setHeaderHeight(0);
        }
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener onHeaderScrollListener) {
        this.onHeaderScrollListener = onHeaderScrollListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
