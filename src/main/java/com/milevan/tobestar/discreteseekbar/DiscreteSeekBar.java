/*
 * SeekBar that draws its current progress as a number above the thumb and passes its change
 * callbacks on to an OnProgressChangeListener. The constructor styles the label paint and raises
 * the top padding to make room for it; onDraw then writes the text into that space. The platform
 * listener slot is taken by the class itself, so callers register through
 * setOnProgressChangeListener.
 */
package com.milevan.tobestar.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A SeekBar over whole numbers (android:min and android:max set the range) that writes its
 * current value above the thumb.
 */
public class DiscreteSeekBar extends SeekBar {
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangeListener listener;

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setColor(0xff46ccc7);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        // Room above the track for the value.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) valuePaint.getTextSize() + 4, getPaddingRight(), getPaddingBottom());
        // Calling setOnSeekBarChangeListener on this view later replaces this forwarder, after
        // which the OnProgressChangeListener gets no events; events before a listener is set are
        // dropped.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getThumb() == null) return;
        Rect thumb = getThumb().getBounds();
        // Thumb bounds are relative to the track origin, which sits at paddingLeft minus
        // thumbOffset, so this gives the thumb centre in view coordinates.
        float x = getPaddingLeft() - getThumbOffset() + thumb.exactCenterX();
        // The baseline sits 4 px above the padded top, inside the room the constructor added.
        canvas.drawText(String.valueOf(getProgress()), x, getPaddingTop() - 4, valuePaint);
    }
}
