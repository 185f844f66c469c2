// Stand-in for the Qupai SDK's TimelineBar: the editor timeline around a view; it makes edit bars but draws no track.
package com.duanqu.qupai.editor;

import android.view.View;

public class TimelineBar {

    public interface CompletedEditBarDelay {
        void completedEditBar();
    }

    public interface GuideTimeline {
        void guideStart();

        void guideCompleted();
    }

    public interface InitAnimationDuration {
        void initAnimationDuration(long start, long end);
    }

    public interface SeekToNextPosition {
        void seekToNextPosition(float progress);
    }

    private final View _View;
    private final long _Duration;

    public TimelineBar(View view, long duration) {
        _View = view;
        _Duration = duration;
    }

    public View getView() {
        return _View;
    }

    public int getWidth() {
        return _View.getWidth();
    }

    public long getDuration() {
        return _Duration;
    }

    public long getProgress() {
        return 0;
    }

    /**
     * A negative start places the bar at the beginning; the bar spans duration seconds.
     */
    public DynamicEditBar newEditbar(float startPx, float maxTime, float minTime, float duration,
            boolean extend, boolean restore, InitAnimationDuration listener) {
        long start = startPx < 0 || getWidth() == 0 ? 0 : (long) (startPx * _Duration / getWidth());
        return new DynamicEditBar(start, start + (long) (duration * 1000));
    }

    public void removeEditbar(DynamicEditBar bar) {
    }

    public void setEditbarGuide(boolean guide) {
    }

    public void setEnabled(boolean enabled, int reason) {
        _View.setEnabled(enabled);
    }

    public void setProgressVisible(boolean visible) {
    }
}
