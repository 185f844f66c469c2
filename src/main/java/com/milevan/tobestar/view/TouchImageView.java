package com.milevan.tobestar.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted to the view and lets the user pinch it up to four
 * times larger and drag it around. A zoomed picture that can still move sideways keeps a parent
 * ViewPager from taking the drag. Taps and long presses still reach the click listeners, unless
 * the touch was a pinch or a drag.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private float baseScale = 1f;
    private float zoom = 1f;
    private float lastX, lastY, downX, downY;
    private boolean gestureMoved;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                gestureMoved = true;
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Shows the whole picture again, fitted and centred.
     */
    public void resetZoom() {
        Drawable d = getDrawable();
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        baseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        zoom = 1f;
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2,
                (getHeight() - d.getIntrinsicHeight() * baseScale) / 2);
        setImageMatrix(matrix);
    }

    private boolean mapDrawable() {
        Drawable d = getDrawable();
        if (d == null) return false;
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return true;
    }

    /** Centres a picture smaller than the view and keeps a larger one covering it. */
    private void fixTranslation() {
        if (!mapDrawable()) return;
        matrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float fix(float start, float end, int size) {
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (zoom <= 1f || !mapDrawable()) return false;
        return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestureMoved = false;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                if (zoom > 1f) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoom > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float dx = event.getX() - lastX;
                    if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                        gestureMoved = true;
                    }
                    matrix.postTranslate(dx, event.getY() - lastY);
                    fixTranslation();
                    // At the picture's edge the drag goes to the pager again.
                    if (!canScrollHorizontally(dx > 0 ? -1 : 1)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the drag from where it is.
                int up = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(up);
                lastY = event.getY(up);
                break;
        }
        if (gestureMoved) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
