/*
 * Builds and drives one sticker overlay in the video editor. setData inflates either a text-only
 * overlay or an animated-image overlay, scales the sticker's layout values from a 640-wide
 * reference to the timeline bar's width, builds the caption layout, registers the view with the
 * OverlayController and attaches an edit bar to the TimelineBar. The edit bar reports its start
 * and end times back through initAnimationTime, which also derives the window in which caption
 * text is shown; the textAnimation runnable polls the animation position every 100 ms to show or
 * hide that text. Touch input goes through a GestureDetector whose listener moves the content,
 * opens the text dialog on double tap and forwards taps to the controller. view, data and the
 * buttons are assigned only in setData, and bar only by addEditbar2Timeline or resoreTimeline, so
 * setData must run before the methods that read them.
 */
package com.duanqu.qupai.editor;

import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.duanqu.qupai.android.graphics.TypefaceCache;
import com.duanqu.qupai.bean.DynamicImage;
import com.duanqu.qupai.bean.FrameTime;
import com.duanqu.qupai.face.faceplusplus.FaceDetectClient;
import com.duanqu.qupai.player.play.AnimPlayerView;
import com.duanqu.qupai.player.play.AnimationBlock;
import com.duanqu.qupai.player.play.AnimationPlayer;
import com.duanqu.qupai.project.DIYOverlayDescriptor;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.tracking.Tracker;
import com.duanqu.qupai.utils.FontUtil;
import com.duanqu.qupai.utils.ViewUtil;
import com.duanqu.qupai.widget.AbstractEditOverlay;
import com.duanqu.qupai.widget.EditImageWithPlay;
import com.duanqu.qupai.widget.TextOnlyEditOverlay;

import java.util.ArrayList;
import java.util.List;

// 动态贴纸的编辑，初始化操作
public class DynamicImageController implements AbstractEditOverlay.GestureTracker
{
    private static final String LOG_TAG = "SHOWTEXT";
    private final OverlayController controller;
    /**
     * Shared by the touch listener built in setData and by the edit-state methods, which switch
     * dragging on and off through allowDrag.
     */
    private final MyOnGestureListener gestureListener = new MyOnGestureListener();
    private final TrackLineView trackLine;
    private TimelineBar mTimelineBar;
    private boolean isTextOnly;
    private AbstractEditOverlay view;
    /**
     * id and addTime are only stored by setIdAndTime and read back by their getters; nothing here
     * interprets them.
     */
    private long id;
    private long addTime;
    private DynamicEditBar bar;
    private FaceDetectClient _FDClient;
    DIYOverlayGuide guide;
    private DynamicImage data;
    private String uri;
    private TextDynamicLayout text;
    private AnimPlayerView animation;
    private int tipTop;
    /**
     * tipTop is the y just below the sticker content plus a padding dimension; tipleft is derived
     * from the bar width alone.
     */
    private int tipleft;

    private View cancel, trans, textEdit;
    private final View.OnClickListener _CancelOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            _Tracker.onClick(view);
            removeDynamicImage();
        }
    };
    /**
     * startTime and endTime are the sticker's span in milliseconds as reported by the edit bar;
     * onVisiable compares playback progress against them.
     */
    private long startTime;
    private long endTime;
    /**
     * Caption window in milliseconds of animation position, compared with getCurrentPosition by
     * textAnimation; recomputed by initAnimationTime whenever the span changes.
     */
    private long textBegin;
    private long textEnd;

    private final Tracker _Tracker;

    public DynamicImageController(TrackLineView trackLine, TimelineBar timelineBar, OverlayController overlayCtrl, FaceDetectClient fdClient, DIYOverlayGuide guide, Tracker tracker)
    {
        this.controller = overlayCtrl;
        this.guide = guide;
        mTimelineBar = timelineBar;
        this._FDClient = fdClient;
        this.trackLine = trackLine;
        _Tracker = tracker;
    }

    public DynamicImageController(TrackLineView trackLine, TimelineBar timelineBar, OverlayController overlayCtrl, FaceDetectClient fdClient, DIYOverlayGuide guide, DynamicImage dynamicImage, String uri, Tracker tracker)
    {
        this.controller = overlayCtrl;
        this.guide = guide;
        mTimelineBar = timelineBar;
        this._FDClient = fdClient;
        this.trackLine = trackLine;

        // New sticker: no transform, no saved text, zero colors, times and sizes, and restore
        // false, so setData creates a fresh edit bar and, for a text-only sticker, opens the text
        // dialog at once.
        setData(dynamicImage,uri,null,null,0,0,0,0,0,0,false);
        _Tracker = tracker;
    }

    public DynamicImageController(TrackLineView trackLine, TimelineBar timelineBar, OverlayController overlayCtrl, FaceDetectClient fdClient, DIYOverlayGuide guide, DynamicImage dynamicImage, DIYOverlayDescriptor descriptor, Tracker tracker)
    {
        this.controller = overlayCtrl;
        this.guide = guide;
        mTimelineBar = timelineBar;
        this._FDClient = fdClient;
        this.trackLine = trackLine;

        // Draft restore: the animation file is the descriptor uri plus "/content.mkv", and restore
        // true makes setData rebuild the edit bar at the saved start and apply the saved
        // transform, colors and text size.
        setData(dynamicImage,descriptor.uri+"/content.mkv",descriptor.transform,descriptor.text,descriptor.textColor,descriptor.textStrokeColor,descriptor.start,descriptor.end,descriptor.textWidth,descriptor.textHeight,true);

        _Tracker = tracker;
    }

    /**
     * 编辑新加入的贴纸
     * @param data 贴纸数据
     * @param uri 贴纸路径
     * @param transform 位移形变
     * @param textColor 字体颜色色值
     * @param textStrokeColor 字体描边颜色色值
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param restore 是否是从草稿箱还原的数据，true：从草稿箱还原的数据，false:新加入的贴纸
     */

    public void setData(DynamicImage data, String uri, Matrix transform,
                        String textStr,
                        int textColor,
                        int textStrokeColor,
                        long startTime,
                        long endTime,
                        int content_width,
                        int content_height,
                        boolean restore)
    {
        //判断是否是纯文本贴纸，data.n:贴纸名称，"text_sample"：纯文本贴纸名称
        isTextOnly = data.type == 0 && TextUtils.equals(data.n, "text_sample");

        if (isTextOnly) {
            // Both layouts are inflated without a parent; the view is attached later by
            // controller.createDIYOverlayView.
            view = (TextOnlyEditOverlay) FontUtil.applyFontByInflate(mTimelineBar.getView().getContext(),R.layout.qupai_text_edit_overlay, null,false);
        } else {
            view = (EditImageWithPlay) FontUtil.applyFontByInflate(mTimelineBar.getView().getContext(),R.layout.qupai_edit_overlay, null, false);
        }

        view.setTracker(this);
        cancel = view.findViewById(R.id.btn_edit_overlay_cancel);
        trans = view.findViewById(R.id.btn_edit_overlay_transform);

        textEdit = view.findViewById(R.id.btn_edit_overlay_text);

        // Inner-class instance of the overlay that binds the transform button as the rotate and
        // scale handle.
        view.new RotationScaleBinding(trans);
        cancel.setOnClickListener(_CancelOnClickListener);
        // Only type 0 stickers carry a caption, so only they get a text edit button and a
        // TextDynamicLayout; for other types text stays null and the text getters and setters
        // return early.
        textEdit.setVisibility(data.type == 0 ? View.VISIBLE : View.GONE);

        this.data = data;
        this.uri = uri;

        // Lets code that only holds the overlay view look up its controller.
        view.setTag(this);  //view通过Tag关联到当前controller

        int wView = mTimelineBar.getWidth();

        //按比例计算贴纸content的宽高
        final int wContent = (int)((float) (data.w / 640.f) * wView);//缩放比例
        // Sizes are authored against a 640-wide reference and scaled by the bar width; e.g. data.w
        // of 320 with a 1080-pixel bar gives wContent 540.
        final int hContent = (int)((float) (data.h / 640.f) * wView);//缩放比例

        view.getContentView().setRotation(data.a);  //data.a：角度

        if (data.type == 0) {
            // The font name "SentyTEA" is mapped to "SentyTEA-Regular" before the typeface lookup;
            // any other name is used as is.
            String tfName = TextUtils.equals("SentyTEA", data.tFont) ? "SentyTEA-Regular" : data.tFont;

            Typeface tf = TypefaceCache.load(mTimelineBar.getView().getContext(), tfName);
            // A text-only overlay's content view is itself the TextView; an image sticker keeps
            // its caption in the content_text child.
            TextView textView = isTextOnly ? (TextView) view.getContentView() : (TextView) view.findViewById(R.id.content_text);
            float strokeWidth = (float) (data.strokeWidth / 640.f) * wView;
            // Defaults always come from data while the current colors come from the saved values
            // on restore; when the scaled stroke width is 0 both stroke colors are forced to 0.
            text = new TextDynamicLayout(
                    textView,
                    tf,
                    data.getTextColor(),
                    restore?textColor:data.getTextColor(),
                    strokeWidth==0?0:data.getTextStrokeColor(),
                    restore?textStrokeColor:(strokeWidth==0?0:data.getTextStrokeColor()),
                    strokeWidth,
                    data.tAngle,
                    data.tSize,
                    isTextOnly);

            text.setVisibility(View.VISIBLE);

            // With no saved text an image sticker shows its sample caption data.pText, while a
            // text-only sticker stays empty so isTextOnlyEmpty can discard it later.
            if (TextUtils.isEmpty(textStr))
            {
                if(!isTextOnly)
                {
                    this.text.setText(data.pText);
                }
            }
            else
            {
                this.text.setText(textStr);
            }

            if (!isTextOnly)
            {
                // tLeft and tTop give the caption box's center, so half the box is subtracted to
                // get the margins; e.g. with a 640-wide bar, tWidth 200, tLeft 160 and wContent
                // 400, the left margin is 60 and the right is 400 - 260 = 140.
                float w = (float) (data.tWidth / 640.f) * wView;
                float h = (float) (data.tHeight / 640.f) * wView;
                float l = (float) (data.tLeft / 640.f) * wView;
                float t = (float) (data.tTop / 640.f) * wView;
                //文本在content中的边距
                float ww = (float) (data.tWidth / 640.f) * wView / 2;
                float hh = (float) (data.tHeight / 640.f) * wView / 2;
                this.text.setmWidth((int) w);
                this.text.setmHeight((int) h);
                this.text.setmTop((int) (t - hh));  //计算文本上下左右的边距
                this.text.setmLeft((int) (l - ww));
                this.text.setmRight((int) (wContent - (l + ww)));
                this.text.setmBottom((int) (hContent - (t + hh)));
            }

        }

        AbstractEditOverlay.LayoutParams containerParas = (AbstractEditOverlay.LayoutParams) view.getContentView().getLayoutParams();

        //设置贴纸在导出预览视图中的相对位置，data.x和data.y:计算位置相对于宽度为640的距离
        int l = (int) ((float) (data.x / 640.f) * wView - wContent/2);
        // data.x and data.y mark the sticker's center, so half the content size is subtracted to
        // get the top-left corner; e.g. data.x 320 on a 1080 bar with wContent 540 gives l = 540 -
        // 270 = 270.
        int t = (int) ((float) (data.y / 640.f) * wView - hContent/2);
        final int tip_top_padding = view.getResources().getDimensionPixelSize(R.dimen.qupai_tip_padding_top);
        final int tip_left_padding = view.getResources().getDimensionPixelSize(R.dimen.qupai_tip_padding_left);
        tipTop = t + hContent + tip_top_padding;
        tipleft = (wView - tip_left_padding) / 2;
        if (!isTextOnly)
        {
            ((EditImageWithPlay)view).setContent_width(wContent);
            ((EditImageWithPlay)view).setContent_height(hContent);
            // On restore the caption layout is re-fitted to the computed content box.
            if (restore && data.type == 0)
            {
                this.text.resore(wContent, hContent);
            }
        }
        else
        {
            if (restore)
            {
                // A restored text-only sticker is already finished, so it is marked completed; a
                // saved content size of 0 falls back to the computed one.
                setTextEditCompleted(true);
                int w = content_width == 0?wContent:content_width;
                int h = content_height == 0?hContent:content_height;
                ((TextOnlyEditOverlay) view).setContent_width(w);
                ((TextOnlyEditOverlay) view).setContent_height(h);
                text.resore(w,h);
            }
        }
        //设置贴纸在预览界面的相对位置
        containerParas.leftMargin = l;
        containerParas.topMargin = t;    //这两个主要设置贴纸左上角坐标，相对于TimeLine左上角
        // reset runs before setTransform so that a saved transform replaces the default position
        // instead of being overwritten by it.
        view.reset();

        if (transform != null)
        {
            view.setTransform(transform);
        }

        // The view must be attached here, before the edit bar and animation setup below touch it.
        controller.createDIYOverlayView(view);

        final GestureDetector gesture = new GestureDetector(mTimelineBar.getView().getContext(), gestureListener);
        // Every touch event is passed to the detector and consumed by returning true, so the
        // detector sees each whole gesture.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                gesture.onTouchEvent(event);
                return true;
            }

        });

        view.setCompletedListener(new TimelineBar.CompletedEditBarDelay()
        {

            @Override
            public void completedEditBar()
            {
                controller.resetEditCompleted();
            }

        });

        textEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d(LOG_TAG,"show text dialog : "+v.isEnabled());
                // The button stays disabled until setTextEditEnable runs, which
                // setTextEditCompleted calls, so repeated taps cannot stack dialogs.
                v.setEnabled(false);
                _Tracker.onClick(v);
                if (null != guide)
                    guide.hideGuideMask();
                showInputText();
            }
        });

        // Seconds from the sticker data converted to milliseconds; both branches below go through
        // initAnimationTime, which replaces these values.
        textBegin = (long) (data.tBegin * 1000.0f);  //gif开始时间产生第一次文字的时间点
        textEnd = (long) (data.tEnd * 1000.0f);

        // On restore the span must be stored first because resoreTimeline reads startTime and
        // endTime; onVisiable then shows or hides the sticker for the current progress.
        if (restore) {
            initAnimationTime(startTime, endTime);
            resoreTimeline();
            onVisiable(mTimelineBar.getProgress());
        } else {
            addEditbar2Timeline();
        }

        if (isTextOnly) {
            if (!restore) {
                // A new text-only sticker has no text yet, so the input dialog opens straight
                // away.
                showInputText();
            }
        } else {

            // bar has already been created by one of the branches above, so its start and end can
            // seed the player's window.
            animation = (AnimPlayerView) view.getContentView().findViewById(R.id.content_animation);

            //动态图显示时间帧数设置
            List<AnimationBlock> frames = new ArrayList<AnimationBlock>();

            for (FrameTime time : data.timeArry) {
                // FrameTime values are in seconds; the player's animation blocks take
                // milliseconds.
                AnimationBlock block = new AnimationBlock((long) (time.beginTime * 1000.0f), (long) (time.endTime * 1000.0f), (long) (time.minTime * 1000.0f), (long) (time.maxTime * 1000.0f), time.shrink);
                frames.add(block);
            }

            Log.d("DURATION", "init duration : " + (long) (data.du * 1000.0f) + " startAnimation : " + bar.getStartTime() + " end : " + bar.getEndTime());
            animation.setAnimationBlocks(frames);
            animation.setDefaltDuration((long) (data.du * 1000.0f));
            animation.setPlayTime(bar.getStartTime(), bar.getEndTime());
            animation.setAnimationPath(uri);
            animation.setPreview(false);

            //动态图暂停和播放时间控制类
            animation.setOnVideoPlayListener(new AnimationPlayer.VideoPlay() {
                @Override
                public long getTime() {
                    Log.d("PLAYER", "progress : " + controller.getTime());
                    return controller.getTime();
                }
            });
        }

        startTextAnimation();   //如果是文本贴纸则不启动文字动画
        // With a guide present, image stickers start the guided timeline tour; without one, the
        // controller is told to reset its edit-completed state.
        if (null != guide)
        {
            if (!isTextOnly) {
                guide.startGuideTimeLine();
            }
        }
        else
        {
            controller.resetEditCompleted();
        }
    }

    public void setIdAndTime(long id, long time) {
        this.id = id;
        this.addTime = time;
    }

    public long getId() {
        return id;
    }

    public long getAddTime() {
        return addTime;
    }

    public boolean isTextOnly() {
        return isTextOnly;
    }

    public void setText(String textStr) {
        // Each text setter does nothing when the sticker has no caption layout.
        if (null == text) return;
        text.setText(textStr);
    }

    public void setTextColor(int color) {
        if (null == text) return;
        text.setTextColor(color);
    }

    public void setTextStrokeColor(int color) {
        if (null == text) return;
        text.setTextStrokeColor(color);
    }

    public void setTextEditEnable() {
        textEdit.setEnabled(true);
    }

    public void resore() {
        // Shows the transform button again and restores the text edit button according to the
        // sticker type.
        view.resore();
        trans.setVisibility(View.VISIBLE);
        textEdit.setVisibility(data.type == 0 ? View.VISIBLE : View.GONE);
    }

    public String getContentUri() {
        return uri;
    }

    /**
     * 判断点击坐标点是否在贴纸范围内
     */
    public boolean contentContains(float x, float y) {
        return view.contentContains(x, y);
    }

    public boolean isEditCompleted() {
        return bar.isEditCompleted();
    }

    public void setActivated(boolean activated) {
        view.setActivated(activated);
    }

    public CharSequence getText() {
        if (null == text) return "";

        // A text-only sticker reports only typed text or ""; an image sticker with an empty
        // caption reports its sample text data.pText instead.
        return isTextOnly ? (TextUtils.isEmpty(text.getText()) ? "" : text.getText())
                : (TextUtils.isEmpty(text.getText()) ? data.pText : text.getText());
    }

    public int getTextColor() {
        if (null == text) return 0;
        return text.getTextColor();
    }

    public int getTextStrokeColor() {
        if (null == text) return 0;
        return text.getTextStrokeColor();
    }

    public float getTextStrokeWidth() {
        if (null == text) return 0;
        return text.getTextStrokeWidth();
    }

    public int getContentWidth() {
        return view.getContentWidth();
    }

    public int getContentHeight() {
        return view.getContentHeight();
    }

    public float getTextSize() {
        if (null == text) return 0;
        return text.getTextSize();
    }

    public Matrix getTransform() {
        // A fresh Matrix is filled by the view on each call.
        Matrix matrix = new Matrix();
        view.getTransform(matrix);
        return matrix;
    }

    public void moveContent2Bottom() {
        view.moveToBottom();
    }

    public void moveContent2Top() {
        view.moveToTop();
    }

    /**
     * Packs the current and default colors, the sticker data and the animation path into the
     * dialog arguments; the path is null for text-only stickers because animation is never set for
     * them.
     */
    private void showInputText() {

        if (null == text) return;
        if (null != guide)
            guide.dismissTip();
        Bundle bundle = new Bundle();
        bundle.putString("hint", getText().toString());

        bundle.putInt("color", text.getTextColor());
        bundle.putInt("strokecolor", text.getTextStrokeColor());
        bundle.putInt("d_color", text.getDefaultColor());
        bundle.putInt("d_strokecolor", text.getDefaulStrokeColor());

        bundle.putSerializable("config", data);
        bundle.putString("uri", animation == null ? null:animation.getAnimationPath());

        // The sticker is marked not completed and hidden while the dialog is open; the dialog side
        // is expected to call setTextEditCompleted and setVisibility afterwards.
        setTextEditCompleted(false);
        setVisibility(View.GONE);
        controller.showTextEditDialog(bundle);
    }

    /**
     * 标记纯文本贴纸是否编辑完成
     */
    public void setTextEditCompleted(boolean isComplete) {
        Log.d(LOG_TAG, "setTextEditCompleted");
        // The text edit button is re-enabled for every sticker, but the completed flag is passed
        // on only for text-only stickers.
        setTextEditEnable();
        if (isTextOnly) {
            ((TextOnlyEditOverlay) view).setEditCompleted(isComplete);
            text.setEditCompleted(isComplete);
        }
    }

    /**
     * 纯文本如果没有输入废弃掉
     */
    public boolean isTextOnlyEmpty() {
        // This check also removes the empty sticker as a side effect.
        if (isTextOnly && TextUtils.isEmpty(getText())) {
            removeDynamicImage();
            return true;
        }

        return false;
    }

    public void removeDynamicImage() {
        // pause comes first so the text runnable is cancelled before the view and its edit bar are
        // removed.
        pause();
        if (null != guide)
            guide.hideGuideMask();
        controller.removeDynamicImage(view);

        mTimelineBar.removeEditbar(bar);
    }

    public View getView() {
        return view;
    }

    public int getTipTop() {
        return tipTop;
    }

    //计算贴纸最长时间，各帧最长时间的总和；有一帧为0则返回0
    private float getMaxTime() {
        float maxTime = 0;

        for (FrameTime time : data.timeArry) {
            if (time.maxTime == 0) {
                maxTime = 0;
                break;
            }

            // Values are the seconds from FrameTime and go straight to newEditbar; e.g. maxTimes
            // 1.5 and 2.0 give 3.5.
            maxTime += time.maxTime;
        }

        return maxTime;
    }

    private float getMinTime() {
        float minTime = 0;

        for (FrameTime time : data.timeArry) {

            // Unlike getMaxTime, a zero frame adds nothing here; an empty timeArry yields 0.
            minTime += time.minTime;
        }

        return minTime;
    }

    private final TimelineBar.InitAnimationDuration AnimationDurationListener = new TimelineBar.InitAnimationDuration() {
        @Override
        public void initAnimationDuration(long start, long end) {
            Log.d("DURATION", "startAnimation : " + start + " end : " + end);
            if (animation != null) {
                animation.setPlayTime(start, end);
            }

            initAnimationTime(start, end);
        }
    };

    /**
     * 添加动态贴纸到时间轴中去
     */
	private void addEditbar2Timeline()
    {
        // Passes -1.0f as the position where resoreTimeline passes a pixel offset, data.du as the
        // length in seconds, and false as the flag resoreTimeline sets to true.
        bar = mTimelineBar.newEditbar(
                -1.0f,
                getMaxTime(),
                getMinTime(),
                data.du,
                data.pExtend,
                false,
                AnimationDurationListener);

        bar.setSeekListener(new TimelineBar.SeekToNextPosition()
        {
            @Override
            public void seekToNextPosition(float progress)
            {
                controller.onSeekToNextPosition(progress);
            }
        });
        bar.setCompletedListener(new TimelineBar.CompletedEditBarDelay()
        {
            @Override
            public void completedEditBar()
            {
                // While a guide is active, completing the bar does not reset the controller's
                // state; guideCompleted clears guide, after which it does.
                if (null != guide) return;

                controller.resetEditCompleted();
            }

        });

        bar.setGuideListwener(new TimelineBar.GuideTimeline() {

            @Override
            public void guideStart() {
                mTimelineBar.setEditbarGuide(true);
            }

            @Override
            public void guideCompleted() {
                mTimelineBar.setEditbarGuide(false);
                if (null != guide) {
                    guide.onEditBarCompleted();
                    // Clearing guide also makes later removals, text edits and completions skip
                    // guide calls.
                    guide = null;
                }

            }
        });

        // A new sticker's span comes from the bar's defaults, and the bar opens in editing mode.
        initAnimationTime(bar.getStartTime(), bar.getEndTime());
        editTimeStart();
    }

    /**
     * 按已有的开始、结束时间重新设置动态贴纸在时间轴中的位置
     */
    public void resoreTimeline() {
        // Converts the saved start into a pixel offset in proportion to the bar width; e.g. 2000 ×
        // 1080 / 10000 = 216 when the duration is 10000 in the same units, computed in float.
        float startPx = (float) startTime * mTimelineBar.getWidth() / mTimelineBar.getDuration();
        bar = mTimelineBar.newEditbar(
                startPx,
                getMaxTime(),
                getMinTime(),
                (endTime - startTime) / 1000f,
                data.pExtend,
                true,
                AnimationDurationListener);

        bar.setSeekListener(new TimelineBar.SeekToNextPosition() {
            @Override
            public void seekToNextPosition(float progress) {
                controller.onSeekToNextPosition(progress);
            }
        });

        bar.setCompletedListener(new TimelineBar.CompletedEditBarDelay() {
            @Override
            public void completedEditBar() {
                // Resets only when there is no guide or its tour has finished.
                if (null != guide && !guide.isGuideCompleted()) return;

                controller.resetEditCompleted();
            }

        });

        // A restored bar starts in the completed state: timeline enabled, overlay activated and
        // dragging off, mirroring editTimeCompleted.
        mTimelineBar.setEnabled(true, 4);
        setActivated(true);
        gestureListener.allowDrag(false);
    }

    /**
     * 选中点击贴纸操作
     */
    public void editTimeStart() {
        // Enters editing: the overlay is deactivated, its buttons are enabled, it is brought to
        // the front, the timeline is locked and dragging is allowed.
        bar.editStart();
        setActivated(false);
        cancel.setEnabled(true);
        trans.setEnabled(true);
        textEdit.setEnabled(true);
        ViewUtil.bringToFront(view);
        mTimelineBar.setEnabled(false, 5);
        gestureListener.allowDrag(true);
    }

    /**
     * 贴纸编辑完成状态
     */
    public void editTimeCompleted() {
        mTimelineBar.setEnabled(true, 6);
        // The span is re-read from the bar, since the user may have moved or stretched it while
        // editing.
        initAnimationTime(bar.getStartTime(), bar.getEndTime());
        setActivated(true);
        cancel.setEnabled(false);
        trans.setEnabled(false);
        textEdit.setEnabled(false);
        gestureListener.allowDrag(false);
        bar.editCompleted();
    }

    /**
     * 记录贴纸的开始时间和结束时间，并计算文字显示的时间段
     */
    public void initAnimationTime(long start, long end) {
        Log.d("VISIABLE", "startAnimation : " + start + " end : " + end);
        startTime = start;
        endTime = end;
        // interval is the span in ms; du is the animation's natural length in ms.
        long interval = end - start;
        long du = (long) (data.du * 1000.0f);

        if (isTextOnly) {
            textBegin = 0;
            textEnd = interval;
        } else {
            // When the span is at least about the natural length, the gaps before tBegin and after
            // tEnd are kept and the middle stretches; e.g. du 3000, tBegin 0.5 and tEnd 2.5 give
            // tb 500 and te 500, so a 5000 ms span shows text from 500 to 4500.
            if (interval >= du - 100) {
                long tb = (long) (data.tBegin * 1000.0f);
                long te = (long) (du - data.tEnd * 1000.0f);
                textBegin = (long) (data.tBegin * 1000.0f);
                textEnd = textBegin + (interval - (tb + te));
            } else {
                // A shorter span, e.g. 2000 ms against du 3000, shows the text for the whole span,
                // 0 to 2000.
                textBegin = 0;
                textEnd = interval;
            }
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTextBegin() {
        return textBegin;
    }

    public long getTextEnd() {
        return textEnd;
    }

    public void setAnimationPreview(boolean isPreview) {
        if (null != animation) {
            animation.setPreview(isPreview);
        }
    }

    /**
     * 停止动画
     */
    public void stop() {
        // stop, pause and start each drive the player and the caption runnable together.
        if (null != animation) {
            animation.stop();
        }
        stopTextAnimation();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (null != animation) {
            animation.pause();
        }
        stopTextAnimation();
    }

    /**
     * 开始播放
     */
    public void start() {
        if (null != animation) {
            animation.start();
        }
        startTextAnimation();
    }

    /**
     * 动态贴纸的编辑状态
     * @param visible 编辑框
     */
    public void onCheckedChange(boolean visible) {
        if (visible) {
            start();
            // The edit bar is shown or hidden only while the sticker is still being edited; a
            // completed bar keeps its visibility.
            if (!bar.isEditCompleted()) {
                bar.setVisibility(View.VISIBLE);

                mTimelineBar.setEnabled(false, 7);

                //隐藏时间轴进度指示
                mTimelineBar.setProgressVisible(false);
            }
        } else {
            pause();
            if (!bar.isEditCompleted()) {
                bar.setVisibility(View.GONE);
            }
        }
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void setVisibility(int visibile) {
        view.setVisibility(visibile);
        Log.d(LOG_TAG, "view visiable : " + visibile);
    }

    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    public void onVisiable(long progress) {
        Log.d(LOG_TAG, "time : " + progress + " startAnimation : " + startTime + " end : " + endTime);
        // Both ends of the span are inclusive, so the sticker is visible at exactly startTime and
        // at endTime.
        if (progress >= startTime && progress <= endTime) {
            setVisibility(View.VISIBLE);

            start();
        } else {
            setVisibility(View.GONE);

            pause();
        }
    }

    public void startTextAnimation() {
        // isTextStop guards against posting the runnable twice, and any pending post is removed
        // first.
        if (null != text && !isTextOnly && isTextStop) {
            isTextStop = false;
            view.removeCallbacks(textAnimation);
            view.post(textAnimation);
        }
    }

    public void stopTextAnimation() {
        if (isTextOnly) {
            return;
        }

        // Setting the flag also stops a run that is already queued, since run returns early when
        // it is set.
        isTextStop = true;
        view.removeCallbacks(textAnimation);
    }

    public long getCurrentPosition() {

        // -1 when there is no player, which textAnimation treats as unknown and leaves the caption
        // unchanged.
        return null != animation ? animation.getCurrentPosition() : -1;
    }

    @Override
    public void onMove(AbstractEditOverlay view) {
        _Tracker.track(R.id.qupai_event_gif_move);
    }

    @Override
    public void onRotate(AbstractEditOverlay view) {
        _Tracker.track(R.id.qupai_event_gif_rotate);
    }

    public static interface OverlayController
    {
        public void createDIYOverlayView(View view);
        public void showTextEditDialog(Bundle args);
        public void removeDynamicImage(View view);
        public void onSeekToNextPosition(float progress);
        public long getTime();
        public void onSingleTapUp(MotionEvent ev ,DynamicImageController imageController, final boolean shouldDrag);
        public void resetEditCompleted();
    }

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Last finger position during a drag; 0 in either coordinate means unset, so a real
         * coordinate of exactly 0 also takes the start point from e1 again.
         */
        float mPosX;
        float mPosY;

        boolean shouldDrag = true;

        boolean shouldDrag() {
            return shouldDrag;
        }

        public void allowDrag(boolean allow) {
            shouldDrag = allow;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            Log.d("MOVE", "onDoubleTap");
            _Tracker.onDoubleTap(view);
            // Does nothing for stickers without a caption layout, since showInputText returns when
            // text is null.
            showInputText();

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            Log.d("MOVE", "onDoubleTapEvent");
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            Log.d("MOVE", "onSingleTapConfirmed");
            Log.d("MOVE", "onSingleTapUp");
            // Tap handling is left to the controller, which gets this sticker and whether a drag
            // was allowed at touch-down.
            controller.onSingleTapUp(e, DynamicImageController.this, shouldDrag());
            controller.resetEditCompleted();

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            return super.onSingleTapUp(e);
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
            Log.d("MOVE", "onShowPress");
        }

        /**
         * 移动贴纸的方法
         * @param e1 第一次按下去的坐标点
         * @param e2 移动手指的坐标点
         * @param distanceX x距离
         * @param distanceY y距离
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (shouldDrag()) {

                if (mPosX == 0 || mPosY == 0) {
                    mPosX = e1.getX();
                    mPosY = e1.getY();
                }

                float x = e2.getX();
                float y = e2.getY();
                // Moves the content by the change since the last event; e.g. from (100, 200) to
                // (110, 195) moves it by (10, -5).
                view.moveContent(x - mPosX, y - mPosY);

                mPosX = x;
                mPosY = y;
            }

            Log.d("MOVE", "onScroll shouldDrag : " + shouldDrag + " x : " + mPosX + " y : " + mPosY + " dx : " + distanceX + " dy : " + distanceY);
            controller.resetEditCompleted();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            Log.d("MOVE", "onLongPress");
            controller.resetEditCompleted();

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            Log.d("MOVE", "onFling");
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            Log.d("MOVE", "onDown (" + e.getX() + " : " + e.getY() + ")");
            // Dragging is allowed only while the sticker is being edited and the touch lands
            // inside its content.
            if (!isEditCompleted() && view.contentContains(e.getX(), e.getY())) {
                shouldDrag = true;
            } else {
                shouldDrag = false;
            }

            // Clears the last position so the next onScroll starts from this gesture's first
            // point.
            mPosX = 0;
            mPosY = 0;
            return false;
        }

    }

    public interface DIYOverlayGuide {
        public void startGuideTimeLine();
        public void onEditBarCompleted();
        public void hideGuideMask();
        public void dismissTip();

        public boolean isGuideCompleted();
    }

    /**
     * Starts true so that the first startTextAnimation call posts the runnable.
     */
    private boolean isTextStop = true;
    private Runnable textAnimation = new Runnable()
    {
        @Override
        public void run()
        {
            // Stops rescheduling once stopTextAnimation has set the flag.
            if (isTextStop)
                return;

            long pro = getCurrentPosition();
            if (pro != -1) {

                if (pro >= textBegin && pro <= textEnd) {
                    text.setVisibility(View.VISIBLE);
                } else {
                    text.setVisibility(View.GONE);
                }
            }

            // Re-posts itself, so the caption is checked about every 100 ms until stopped.
            view.postDelayed(this, 100);

        }

    };
}
