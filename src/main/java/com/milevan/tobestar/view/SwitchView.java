/*
 * Draws a two-position toggle with three parts: a rounded track whose fill shows on or off, a
 * white inner track that shrinks toward the knob's right-hand resting place when switched on, and
 * a round knob with a radial shadow. A tap ends in ACTION_UP, which moves a resting state (OFF or
 * ON) to an intermediate one (OFF2 or ON2), starts the knob animation and notifies the listener.
 * The default listener then calls toggleSwitch to finish at the opposite resting state. Each
 * onDraw lowers the progress values sAnim and bAnim by 0.1 and redraws until both reach zero,
 * while the pair state and lastState picks the knob's path. Only isOpened is kept through
 * instance-state saving.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SwitchView extends View {

    /**
     * The codes are ordered OFF=1, OFF2=2, ON2=3, ON=4, so the differences state minus lastState
     * that calcBTranslate switches on tell the transitions apart.
     */
    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_OFF2 = 2;
    public static final int STATE_SWITCH_ON = 4;
    /**
     * Evaluates to 3, which places ON2 between OFF2 and ON.
     */
    public static final int STATE_SWITCH_ON2 = 5 - STATE_SWITCH_OFF2;

    /**
     * Shared by every shape in onDraw; its style, color, shader and stroke are set per shape and
     * cleared with reset at the end of each draw.
     */
    private final Paint paint = new Paint();

    /** 
     * 总体宽度和高度 
     */
    private int mWidth;
    private int mHeight;

    /** 
     * sPath: 背景椭圆路径
     * bPath：滑块路径
     * bAnim：滑块移动过程中的动画参数，用于根据AccelerateInterpolator计算滑块变化比例
     * bWidth：滑块直径
     * bRadius：滑块半径，目的是为了实现滑块和背景间的间隔
     * bOffset：滑块缩小时的左右偏移量
     * bStrokeWidth：滑块原始大小与滑块半径的差，同时也是背景椭圆宽度和高度与滑块原始大小的差
     * bRectF：滑块路径
     */
    private final Path sPath = new Path();
    private final Path bPath = new Path();
    /**
     * Progress of the track animation. toggleSwitch sets it to 1 when the switch crosses between
     * off and on, and each onDraw lowers it by 0.1 down to 0.
     */
    private float sAnim;
    private float sTop, sLeft, sRight, sBottom;
    private float sWidth, sHeight;
    private float sCenterX, sCenterY;
    /**
     * Gap below the track, 9% of the height, which is also the knob shadow's downward offset.
     */
    private float shadowHeight;
    private RadialGradient shadowGradient;
    /**
     * Resting scale of the white inner track. The knob diameter equals the track height, so this
     * comes out as 0.95 whenever the height is nonzero.
     */
    private float sScale;

    private float bAnim;
    private float bLeft, bTop, bRight, bBottom;
    private float bWidth, bRadius, bOffset;
    private float bStrokeWidth;
    private final RectF bRectF = new RectF();
    /**
     * Knob left x for each state. ON sits against the right end, and ON2 is pulled left by bOffset
     * so the stretched knob still ends at the same right edge. Both OFF positions are 0.
     */
    private float bOnLeftX;
    private float bOn2LeftX;
    private float bOffLeftX;
    private float bOff2LeftX;
    /**
     * With factor 2 this returns t to the fourth power, so the 1-to-0 progress moves fastest at
     * first and eases into the end; 0.5 maps to 0.0625.
     */
    private final AccelerateInterpolator aInterpolator = new AccelerateInterpolator(2);

    /** 
     * state：视图状态
     * lastState：上一个状态，用于实现动画效果
     */
    private int state = STATE_SWITCH_OFF;
    private int lastState = STATE_SWITCH_OFF;
    /**
     * Changed only when refreshState reaches ON or OFF, by toggleSwitch(boolean), and on restore;
     * OFF2 and ON2 leave it unchanged.
     */
    private boolean isOpened = false;

    /** 
     * 按钮状态监听器
     */
    private OnStateChangedListener listener = new OnStateChangedListener() {
        @Override
        public void toggleToOn(View view) {
            toggleSwitch(STATE_SWITCH_ON);
        }

        @Override
        public void toggleToOff(View view) {
            toggleSwitch(STATE_SWITCH_OFF);
        }
    };

    /** 
     * 构造函数
     */
    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int measuredWidth=MeasureSpec.getSize(widthMeasureSpec);
    	int measuredHeight=(int) (measuredWidth*0.65f);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Derives all geometry from the size. With 200 by 130 the track height and knob diameter
        // are 118.3, shadowHeight 11.7, bRadius 56.19, bOffset 11.24, bStrokeWidth 5.915, bOnLeftX
        // 81.7 and bOn2LeftX 70.46.
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        sTop = 0;
        sLeft = 0;
        sRight = mWidth;
        sBottom = mHeight * 0.91f;
        sWidth = sRight - sLeft;
        sHeight = sBottom - sTop;
        sCenterX = (sRight + sLeft) / 2;
        sCenterY = (sBottom + sTop) / 2;

        shadowHeight = mHeight - sBottom;

        bTop = 0;
        bLeft = 0;
        // The knob is a square at the origin whose side equals the track height; onDraw moves it
        // by translating the canvas rather than by changing these bounds.
        bRight = sBottom;
        bBottom = bRight;
        bWidth = bRight - bLeft;
        bRadius = bWidth / 2 * 0.95f;
        bOffset = bRadius * 0.2f;
        bStrokeWidth = (bWidth / 2 - bRadius) * 2;

        bOnLeftX = (sWidth - bWidth);        
        bOn2LeftX = bOnLeftX - bOffset;
        bOffLeftX = 0;        
        bOff2LeftX = 0;

        sScale = 1 - bStrokeWidth / sHeight;

        // Builds a stadium outline. One arc sweeps 180 degrees from the bottom through the left
        // side of a square at the left end, the other from the top through the right side of a
        // square at the right end, and arcTo joins them with straight edges.
        sPath.reset();
        RectF rectF = new RectF(sLeft, sTop, sBottom, sBottom);
        sPath.arcTo(rectF, 90, 180);
        rectF.left = sRight - sBottom;
        rectF.right = sRight;
        sPath.arcTo(rectF, 270, 180);
        sPath.close();

        // Only the vertical bounds set here persist, because calcBPath rewrites left and right on
        // every draw.
        bRectF.left = bLeft;
        bRectF.right = bRight;
        bRectF.top = bTop + bStrokeWidth / 2;
        bRectF.bottom = bBottom - bStrokeWidth / 2;

        // 创建渐变阴影
        float shadowRatio = 1f;
        // The gradient runs from black at the knob's center to transparent at its edge, in the
        // knob's local coordinates, so it follows the knob when the canvas is translated.
        shadowGradient = new RadialGradient(bWidth / 2, bWidth / 2, shadowRatio * bWidth / 2, Color.BLACK,
                Color.TRANSPARENT, Shader.TileMode.CLAMP);
    }

    /**
     * 计算滑块路径
     * @param anim 填充动画比例
     */
    private void calcBPath(float anim) {
        // Builds the knob as a pill. The left half-circle stays fixed and the right half-circle
        // shifts right by anim times bOffset, so anim 0 gives a circle and anim 1 a knob bOffset
        // wider; both halves are inset by half the stroke width.
        bPath.reset();

        bRectF.left = bLeft + bStrokeWidth / 2;
        bRectF.right = bRight - bStrokeWidth / 2;
        bPath.arcTo(bRectF, 90, 180);

        bRectF.left = bLeft + anim * bOffset + bStrokeWidth / 2;
        bRectF.right = bRight + anim * bOffset - bStrokeWidth / 2;
        bPath.arcTo(bRectF, 270, 180);

        bPath.close();
    }

    /**
     * 计算移动路径
     * @param anim 移动动画比例
     */
    private float calcBTranslate(float anim) {
        // Returns the knob's x for the move from lastState to state, with anim running from 1 at
        // the old position to 0 at the new one. For example, state ON with lastState OFF2 gives a
        // difference of 2, and x goes from bOff2LeftX to bOnLeftX. Any difference not listed, such
        // as 0, yields 0.
        float x = 0;
        int delta = state - lastState;
        switch (delta) {
            // A difference of -3 occurs only for ON to OFF.
            case STATE_SWITCH_OFF - STATE_SWITCH_ON:
                x = bOffLeftX + (bOnLeftX - bOffLeftX) * anim;
                break;

            // A difference of -2 covers ON2 to OFF and ON to OFF2.
            case STATE_SWITCH_OFF - STATE_SWITCH_ON2:
                if (state == STATE_SWITCH_OFF) {
                    x = bOffLeftX + (bOn2LeftX - bOffLeftX) * anim;
                } else if (state == STATE_SWITCH_OFF2) {
                    x = bOff2LeftX + (bOnLeftX - bOff2LeftX) * anim;
                }
                break;

            // A difference of -1 covers ON to ON2 and OFF2 to OFF.
            case STATE_SWITCH_OFF - STATE_SWITCH_OFF2:
                if (state == STATE_SWITCH_ON2) {
                    x = bOn2LeftX + (bOnLeftX - bOn2LeftX) * anim;
                } else if (state == STATE_SWITCH_OFF) {
                    x = bOffLeftX + (bOff2LeftX - bOffLeftX) * anim;
                }
                break;

            // A difference of 1 covers OFF to OFF2 and ON2 to ON.
            case STATE_SWITCH_OFF2 - STATE_SWITCH_OFF:
                if (state == STATE_SWITCH_OFF2) {
                    x = bOff2LeftX - (bOff2LeftX - bOffLeftX) * anim;
                } else if (state == STATE_SWITCH_ON) {
                    x = bOnLeftX - (bOnLeftX - bOn2LeftX) * anim;
                }
                break;

            // A difference of 2 covers OFF2 to ON and OFF to ON2; only the first sets x here.
            case STATE_SWITCH_ON - STATE_SWITCH_OFF2:
                if (state == STATE_SWITCH_ON) {
                    x = bOnLeftX - (bOnLeftX - bOff2LeftX) * anim;
                }
                break;

            // A difference of 3 occurs only for OFF to ON.
            case STATE_SWITCH_ON - STATE_SWITCH_OFF:
                x = bOnLeftX - (bOnLeftX - bOffLeftX) * anim;
                break;

        }

        // bOffLeftX is 0, so x is returned unchanged.
        return x - bOffLeftX;
    }

    /**
     * 绘制逻辑
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the layers bottom to top: the track fill, the white inner track, then the knob's
        // shadow, face and outline.
        super.onDraw(canvas);

        // set paint attrs
        paint.setAntiAlias(true);

        // calc and draw sPath
        boolean isON = (state == STATE_SWITCH_ON || state == STATE_SWITCH_ON2);
        paint.setStyle(Paint.Style.FILL);
        // The fill is green for ON and ON2 and light grey for OFF and OFF2.
        paint.setColor(isON ? 0xFF4BD763 : 0xFFE3E3E3);
        canvas.drawPath(sPath, paint);

        // calc anim
        sAnim -= 0.1f;
        // Each value drops by 0.1 per frame and is clamped at 0, so an animation begun at 1 lasts
        // about ten frames. The drop happens before drawing, so the first frame already shows 0.9.
        sAnim = sAnim > 0 ? sAnim : 0;
        bAnim -= 0.1f;
        bAnim = bAnim > 0 ? bAnim : 0;

        float sA = aInterpolator.getInterpolation(sAnim);
        float bA = aInterpolator.getInterpolation(bAnim);

        // When on, the inner track scales from sScale down to 0 while its pivot moves from the
        // center to bOnLeftX + bRadius (37.9 px right of center at 200 px wide), so it collapses
        // toward the knob. When off, it grows back from there to sScale at the center.
        float sScaleProcess = sScale * (isON ? sA : (1 - sA));
        float scaledTranslationX = (bOnLeftX + bRadius - sCenterX) * (isON ? (1 - sA) : sA);

        // draw sPath inner
        canvas.save();
        canvas.scale(sScaleProcess, sScaleProcess, sCenterX + scaledTranslationX, sCenterY);
        paint.setColor(Color.WHITE);
        canvas.drawPath(sPath, paint);
        canvas.restore();

        // draw bPath
        canvas.save();
        // Shadow pass: the knob path is drawn shifted down by shadowHeight through the radial
        // gradient.
        canvas.translate(calcBTranslate(bA), shadowHeight);
        // In OFF2 and ON2 the knob stretches as bA falls, and resting states shrink it back to a
        // circle. In ON2 the right edge stays at the track end because bOn2LeftX is bOffset
        // further left.
        boolean smallB = (state == STATE_SWITCH_ON2 || state == STATE_SWITCH_OFF2);
        calcBPath(smallB ? (1 - bA) : bA);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setShader(shadowGradient);
        canvas.drawPath(bPath, paint);
        paint.setShader(null);

        // Face pass: undo the shadow offset, then shrink 2% around the knob's center so the shadow
        // shows at the rim. The face is filled white and outlined at half the stroke width in
        // green or grey to match the state.
        canvas.translate(0, -shadowHeight);
        canvas.scale(0.98f, 0.98f, bWidth / 2, bWidth / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(bPath, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bStrokeWidth * 0.5f);
        paint.setColor(isON ? 0xFF4ADA60 : 0xFFBFBFBF);
        canvas.drawPath(bPath, paint);
        canvas.restore();

        // reset also clears antialiasing, which is why it is set again at the start of each draw.
        paint.reset();

        // judge refresh
        if (sAnim > 0 || bAnim > 0) {
            invalidate();
        }
    }

    /**
     * 触摸事件监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reacts only in a resting state and when at least one progress value is 0, so taps in
        // OFF2 or ON2 are ignored.
        if ((state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF) && sAnim * bAnim == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on down claims the gesture, so the matching up event arrives
                    // here.
                    return true;

                case MotionEvent.ACTION_UP:
                    lastState = state;
                    if (state == STATE_SWITCH_OFF) {
                        refreshState(STATE_SWITCH_OFF2);
                    } else if (state == STATE_SWITCH_ON) {
                        refreshState(STATE_SWITCH_ON2);
                    }
                    // Starts only the knob's stretch in place; the track animation starts later,
                    // when toggleSwitch finishes the move.
                    bAnim = 1;
                    invalidate();

                    // A replacement listener must call toggleSwitch or setOpened to leave OFF2 or
                    // ON2; until then, further taps are ignored.
                    if (state == STATE_SWITCH_OFF2) {
                        listener.toggleToOn(this);
                    } else if (state == STATE_SWITCH_ON2) {
                        listener.toggleToOff(this);
                    }
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 修改按钮状态
     */
    private void refreshState(int stateNew) {
        // isOpened changes only on reaching a resting state; OFF2 and ON2 leave it as it was.
        if (!isOpened && stateNew == STATE_SWITCH_ON) {
            isOpened = true;
        } else if (isOpened && stateNew == STATE_SWITCH_OFF) {
            isOpened = false;
        }

        lastState = state;
        state = stateNew;
        // postInvalidate queues a redraw and can be called from threads other than the UI thread.
        postInvalidate();
    }

    /**
     * 判断按钮是否处于选中状态
     */
    public boolean isOpened() {
        return isOpened;
    }

    /**
     * 修改按钮是否选中状态
     */
    public void setOpened(boolean isOpened) {
        // Sets neither progress value, so no new slide or track animation starts.
        refreshState(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    /**
     * 修改按钮是否选择状态，该函数支持延时300毫秒设置状态。
     */
    public void toggleSwitch(final boolean isOpened) {
        // isOpened reports the new value at once, while the visible move begins 300 ms later
        // through toggleSwitch(int).
        this.isOpened = isOpened;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSwitch(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
            }
        }, 300);
    }

    /**
     * 动画控制并移动滑块
     */
    public synchronized void toggleSwitch(int stateNew) {
        // Codes other than ON and OFF are ignored. The track animation restarts only when
        // lastState is on the opposite side, but the knob animation always restarts.
        if (stateNew == STATE_SWITCH_ON || stateNew == STATE_SWITCH_OFF) {
            if ((stateNew == STATE_SWITCH_ON && (lastState == STATE_SWITCH_OFF || lastState == STATE_SWITCH_OFF2))
                    || (stateNew == STATE_SWITCH_OFF && (lastState == STATE_SWITCH_ON || lastState == STATE_SWITCH_ON2))) {
                sAnim = 1;
            }
            bAnim = 1;

            refreshState(stateNew);
        }
    }

    /**
     * 设置状态监听器 
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        // Rejecting null keeps listener non-null, so onTouchEvent calls it without a check.
        if (listener == null) {
            throw new IllegalArgumentException("empty listener");
        }
        this.listener = listener;
    }

    /** 
     * 状态监听器接口 
     */
    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the on/off flag is saved; animation progress and intermediate states are not.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.isOpened = isOpened;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the object built by onSaveInstanceState, and the cast fails for any other
        // Parcelable. state is set to a resting value, while lastState keeps its current value.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        isOpened = ss.isOpened;
        this.state = isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
    }

    /**
     * Carries the on/off flag through a Parcel as an int, 1 for on and 0 for off.
     */
    static final class SavedState extends BaseSavedState {
        private boolean isOpened;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Must read in the same order writeToParcel writes: the superclass data first, then
            // the flag.
            isOpened = 1 == in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(isOpened ? 1 : 0);
        }

        /**
         * The Parcelable framework uses this static field to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
