// Stand-in for the Qupai SDK's DynamicEditBar: a sticker's time range on the editor timeline (milliseconds); the stand-in timeline gives every bar an empty range.
package com.duanqu.qupai.editor;

public class DynamicEditBar {

    private boolean _EditCompleted;

    public long getStartTime() {
        return 0;
    }

    public long getEndTime() {
        return 0;
    }

    public void editStart() {
        _EditCompleted = false;
    }

    public void editCompleted() {
        _EditCompleted = true;
    }

    public boolean isEditCompleted() {
        return _EditCompleted;
    }

    public void setCompletedListener(TimelineBar.CompletedEditBarDelay listener) {
    }

    public void setGuideListwener(TimelineBar.GuideTimeline listener) {
    }

    public void setSeekListener(TimelineBar.SeekToNextPosition listener) {
    }

    public void setVisibility(int visibility) {
    }
}
