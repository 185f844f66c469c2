// Stand-in for the Qupai SDK's TextLineDrawable: rasterizes one line of text for the renderer; without the text engine it draws nothing.
package com.duanqu.qupai.stage.android;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;

public class TextLineDrawable extends Drawable {

    public void setText(String text) {
    }

    public void setSize(int width, int height) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setFillColor(int color) {
    }

    public void setAlignment(Layout.Alignment alignment) {
    }

    public void setStrokeJoin(Paint.Join join) {
    }

    public void setStrokeWidth(float width) {
    }

    public void setFakeBoldText(boolean fakeBold) {
    }

    public void layout() {
    }

    public float getTextSize() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
