// Stand-in for ViewBadger's BadgeView: a small red TextView badge drawn over a target view. At the
// first show() the target is wrapped, in its parent and at its place, in a FrameLayout that also
// holds the badge.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Styles itself as a rounded red label that stays hidden until show(), which wraps the target on
 * first use and then sets gravity and margins from the chosen position.
 */
public class BadgeView extends TextView {
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        float density = context.getResources().getDisplayMetrics().density;
        horizontalMargin = verticalMargin = (int) (5 * density);
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CCFF0000"));
        background.setCornerRadius(8 * density);
        setBackground(background);
        setVisibility(GONE);
    }

    public void setBadgePosition(int layoutPosition) {
        badgePosition = layoutPosition;
        applyLayout();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyLayout();
    }

    public void show() {
        // Wrapping waits for the first show() here, whereas ViewBadger wraps the target when the
        // badge is constructed.
        if (getParent() == null && !attach()) return;
        applyLayout();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Puts a FrameLayout holding the target and this badge where the target was. */
    private boolean attach() {
        if (!(target.getParent() instanceof ViewGroup)) return false;
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        return true;
    }

    private void applyLayout() {
        if (getParent() == null) return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(lp);
    }
}
