/*
 * Draws a square crop frame: the largest centred square, with side equal to the shorter view
 * dimension, stays clear while the bands around it are painted with a mask colour, and a 4×4 grid
 * and a filled circle are drawn over the square. Its only state is one reused Paint whose colour,
 * stroke width and style are set during each onDraw.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipSquareView extends View {
    /**
     * Added to the square side and used as its edge offset; at 0 the square touches both edges
     * along the shorter dimension.
     */
    public static final int BORDERDISTANCE = 0;
    private final float LINE_BORDER_WIDTH = 2.0f;
    private final int LINE_COLOR = Color.parseColor("#33FFFFFF");
    /**
     * Shared by every draw call, so settings made late in onDraw stay in effect until they are
     * changed again.
     */
    private final Paint mPaint = new Paint();


    public ClipSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        this.mPaint.setColor(Color.parseColor("#cc000000"));

        boolean isWidthBigThenHeight = width > height;
        // Side of the clear square; a 1080×1920 view is taller than wide, so the side is 1080.
        int bigPadding = BORDERDISTANCE + (isWidthBigThenHeight ? height : width);

        // Centres the square along the longer axis: for 1080×1920 this gives left 0, top
        // (1920−1080)/2 = 420, right 1080 and bottom 1500.
        int calculateAreaRectLeft = isWidthBigThenHeight ? (width - bigPadding) / 2 : BORDERDISTANCE;
        int intCalculateAreaRectTop = isWidthBigThenHeight ? BORDERDISTANCE : (height - bigPadding) / 2;
        int intCalculateAreaRectRight = isWidthBigThenHeight ? calculateAreaRectLeft + bigPadding : BORDERDISTANCE + bigPadding;
        int intCalculateAreaRectBottom = isWidthBigThenHeight ? BORDERDISTANCE + bigPadding : intCalculateAreaRectTop + bigPadding;

        // Top and bottom bands span the full width, and the side bands span the square's height;
        // on the shorter axis the side bands have zero width.
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) intCalculateAreaRectTop, this.mPaint);
        canvas.drawRect(0.0f, (float) intCalculateAreaRectBottom, (float) width, (float) height, this.mPaint);
        canvas.drawRect(0.0f, (float) intCalculateAreaRectTop, (float) calculateAreaRectLeft, (float) intCalculateAreaRectBottom, this.mPaint);
        canvas.drawRect((float) intCalculateAreaRectRight, (float) intCalculateAreaRectTop, (float) width, (float) intCalculateAreaRectBottom, this.mPaint);

        this.mPaint.setColor(this.LINE_COLOR);
        this.mPaint.setStrokeWidth(LINE_BORDER_WIDTH);
        // Grid spacing is a quarter of the square's side; a side of 1080 gives 270, so lines fall
        // 270, 540 and 810 pixels in from its top and left.
        int widthQuarter = (intCalculateAreaRectBottom - intCalculateAreaRectTop) / 4;
        canvas.drawLine((float) calculateAreaRectLeft, (float) (intCalculateAreaRectTop + widthQuarter), (float) intCalculateAreaRectRight, (float) (intCalculateAreaRectTop + widthQuarter), this.mPaint);
        canvas.drawLine((float) calculateAreaRectLeft, (float) (intCalculateAreaRectTop + widthQuarter * 2), (float) intCalculateAreaRectRight, (float) (intCalculateAreaRectTop + widthQuarter * 2), this.mPaint);
        canvas.drawLine((float) calculateAreaRectLeft, (float) (intCalculateAreaRectTop + widthQuarter * 3), (float) intCalculateAreaRectRight, (float) (intCalculateAreaRectTop + widthQuarter * 3), this.mPaint);
        canvas.drawLine((float) (calculateAreaRectLeft + widthQuarter), (float) intCalculateAreaRectTop, (float) (calculateAreaRectLeft + widthQuarter), (float) intCalculateAreaRectBottom, this.mPaint);
        canvas.drawLine((float) (calculateAreaRectLeft + widthQuarter * 2), (float) intCalculateAreaRectTop, (float) (calculateAreaRectLeft + widthQuarter * 2), (float) intCalculateAreaRectBottom, this.mPaint);
        canvas.drawLine((float) (calculateAreaRectLeft + widthQuarter * 3), (float) intCalculateAreaRectTop, (float) (calculateAreaRectLeft + widthQuarter * 3), (float) intCalculateAreaRectBottom, this.mPaint);

        // Fills the circle with the grid colour, centred on the view with a radius of half the
        // side, e.g. 540 at (540, 960).
        this.mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, height / 2, (intCalculateAreaRectRight - calculateAreaRectLeft) / 2, mPaint);

    }
}
