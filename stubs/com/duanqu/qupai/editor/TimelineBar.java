// Stand-in for the Qupai SDK's TimelineBar: the editor timeline; there is no editor, so it has no view or duration and its edit bars span nothing.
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

    public View getView() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public long getProgress() {
        return 0;
    }

    public DynamicEditBar newEditbar(float startPx, float maxTime, float minTime, float duration,
            boolean extend, boolean restore, InitAnimationDuration listener) {
        return new DynamicEditBar();
    }

    public void removeEditbar(DynamicEditBar bar) {
    }

    public void setEditbarGuide(boolean guide) {
    }

    public void setEnabled(boolean enabled, int reason) {
    }

    public void setProgressVisible(boolean visible) {
    }
}
