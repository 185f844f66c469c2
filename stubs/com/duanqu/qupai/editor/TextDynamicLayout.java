// Stand-in for the Qupai SDK's TextDynamicLayout: a sticker's text, shown in its TextView; the stroke is kept but not drawn.
package com.duanqu.qupai.editor;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

public class TextDynamicLayout {

    private final TextView _View;
    private final int _DefaultColor;
    private final int _DefaultStrokeColor;
    private final float _StrokeWidth;
    private int _Color;
    private int _StrokeColor;

    public TextDynamicLayout(TextView view, Typeface typeface, int defaultColor, int color,
            int defaultStrokeColor, int strokeColor, float strokeWidth, float angle, float size, boolean textOnly) {
        _View = view;
        _DefaultColor = defaultColor;
        _DefaultStrokeColor = defaultStrokeColor;
        _StrokeWidth = strokeWidth;
        _StrokeColor = strokeColor;
        _View.setTypeface(typeface);
        setTextColor(color);
    }

    public static StaticLayout generateStaticLayout(String text, TextPaint paint, int width,
            Layout.Alignment alignment, int spacingMult, int spacingAdd, boolean includePad) {
        return new StaticLayout(text, paint, width, alignment, spacingMult, spacingAdd, includePad);
    }

    public void setText(String text) {
        _View.setText(text);
    }

    public CharSequence getText() {
        return _View.getText();
    }

    public void setTextColor(int color) {
        _Color = color;
        _View.setTextColor(color);
    }

    public int getTextColor() {
        return _Color;
    }

    public void setTextStrokeColor(int color) {
        _StrokeColor = color;
    }

    public int getTextStrokeColor() {
        return _StrokeColor;
    }

    public float getTextStrokeWidth() {
        return _StrokeWidth;
    }

    public int getDefaultColor() {
        return _DefaultColor;
    }

    public int getDefaulStrokeColor() {
        return _DefaultStrokeColor;
    }

    public float getTextSize() {
        return _View.getTextSize();
    }

    public void setVisibility(int visibility) {
        _View.setVisibility(visibility);
    }

    public void setEditCompleted(boolean completed) {
    }

    public void resore(int width, int height) {
    }

    public void setmWidth(int width) {
    }

    public void setmHeight(int height) {
    }

    public void setmLeft(int left) {
    }

    public void setmTop(int top) {
    }

    public void setmRight(int right) {
    }

    public void setmBottom(int bottom) {
    }
}
