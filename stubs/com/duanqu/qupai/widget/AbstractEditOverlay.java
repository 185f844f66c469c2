// Stand-in for the Qupai SDK's AbstractEditOverlay: a sticker editing frame; its first child is the content. It keeps the transform but has no drag/rotate gestures.
package com.duanqu.qupai.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.duanqu.qupai.editor.TimelineBar;

/**
 * Holds the content view's size and a transform matrix for a sticker frame; the size setters write
 * the first child's layout params, while moveContent, reset and setTransform change only the
 * stored matrix, and the ordering, tracker and completion methods have empty bodies.
 */
public abstract class AbstractEditOverlay extends FrameLayout {

    /** Told when the user moves or rotates the content. */
    public interface GestureTracker {
        void onMove(AbstractEditOverlay view);

        void onRotate(AbstractEditOverlay view);
    }

    /** Binds the rotate/scale handle; the stand-in has no rotate/scale gesture. */
    public class RotationScaleBinding {
        public RotationScaleBinding(View handle) {
        }
    }

    private final Matrix _Transform = new Matrix();
    private int _ContentWidth;
    private int _ContentHeight;

    public AbstractEditOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getContentView() {
        return getChildAt(0);
    }

    public void setContent_width(int width) {
        _ContentWidth = width;
        getContentView().getLayoutParams().width = width;
        requestLayout();
    }

    public void setContent_height(int height) {
        _ContentHeight = height;
        getContentView().getLayoutParams().height = height;
        requestLayout();
    }

    public int getContentWidth() {
        return _ContentWidth;
    }

    public int getContentHeight() {
        return _ContentHeight;
    }

    public boolean contentContains(float x, float y) {
        Rect rect = new Rect();
        getContentView().getHitRect(rect);
        return rect.contains((int) x, (int) y);
    }

    public void setTransform(Matrix transform) {
        _Transform.set(transform);
    }

    public void getTransform(Matrix out) {
        out.set(_Transform);
    }

    public void moveContent(float dx, float dy) {
        _Transform.postTranslate(dx, dy);
    }

    public void reset() {
        _Transform.reset();
    }

    public void resore() {
    }

    public void moveToTop() {
    }

    public void moveToBottom() {
    }

    public void setTracker(GestureTracker tracker) {
    }

    public void setCompletedListener(TimelineBar.CompletedEditBarDelay listener) {
    }
}
