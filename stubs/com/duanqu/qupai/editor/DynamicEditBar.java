// Stand-in for the Qupai SDK's DynamicEditBar: a sticker's time range on the editor timeline (milliseconds).
package com.duanqu.qupai.editor;

public class DynamicEditBar {

    private final long _StartTime;
    private final long _EndTime;
    private boolean _EditCompleted;

    public DynamicEditBar(long startTime, long endTime) {
        _StartTime = startTime;
        _EndTime = endTime;
    }

    public long getStartTime() {
        return _StartTime;
    }

    public long getEndTime() {
        return _EndTime;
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
