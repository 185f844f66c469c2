/*
 * Draws a progress ring: a faint full circle as the track and, over it, an arc whose sweep is the
 * progress times 360 degrees, starting at the top. setProgress clamps the value and invalidates,
 * so each change is redrawn through onDraw, which fits the largest centred square inside the
 * padding.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to 1.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three dp in pixels, e.g. 9 px at density 3. Both paints share this width, so the bar
        // lies exactly over the rim.
        float width = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x55ffffff);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(0xff46ccc7);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, so 1.5 draws a full ring and -0.2 an empty one.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke because a stroke is centred on its path; otherwise
        // the outer edge would be clipped. E.g. a 200x120 view without padding gives size 120,
        // left 40 and top 0.
        float half = barPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Angle -90 is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90, 360 * progress, false, barPaint);
    }
}
