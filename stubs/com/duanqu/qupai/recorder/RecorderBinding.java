// Stand-in for the Qupai SDK's RecorderBinding: ties the recorder buttons to a session; there is no recorder, so clip changes are never reported.
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.utils.Observable;

public class RecorderBinding extends Observable {

    private final RecorderSession _Session;

    public RecorderBinding(RecorderSession session) {
        _Session = session;
    }

    public RecorderSession getSession() {
        return _Session;
    }

    public void addListener(ClipManager.Listener listener) {
    }

    public void addClipChangeListener(ClipManager.OnClipChangeListener listener) {
    }
}
