/*
 * Detects the soft keyboard by reading the visible display frame of the activity's decor view on
 * each global layout. The first layout only records a baseline height. Later layouts compare
 * against that baseline, and past a 200 px change either way they call the listener and move the
 * baseline, so one opening or closing is reported once. Without a listener, large changes still
 * move the baseline but report nothing.
 */
package com.milevan.tobestar.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible window height and reports the soft keyboard opening or closing,
 * with the keyboard's height, whenever that height changes by more than 200 px.
 */
public class SoftKeyBoardListener {
    private final View rootView;
    /**
     * Zero means no baseline yet; the first layout fills it.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // A positive difference means the visible area shrank. E.g. baseline 1800 and
                // visible 1000 give diff 800 and keyBoardShow(800); going back to 1800 gives -800
                // and keyBoardHide(800).
                int diff = rootViewVisibleHeight - visibleHeight;
                // Changes of 200 px or less keep the old baseline, so several small shifts are
                // measured together against it.
                if (diff > 200) {
                    if (listener != null) listener.keyBoardShow(diff);
                    rootViewVisibleHeight = visibleHeight;
                } else if (diff < -200) {
                    if (listener != null) listener.keyBoardHide(-diff);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }
}
