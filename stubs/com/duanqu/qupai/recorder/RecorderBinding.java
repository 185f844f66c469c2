// Stand-in for the Qupai SDK's RecorderBinding: ties the recorder buttons to a session; there is no recorder, so it has no session and clip changes are never reported.
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.utils.Observable;

public class RecorderBinding extends Observable {

    public RecorderSession getSession() {
        return null;
    }

    public void addListener(ClipManager.Listener listener) {
    }

    public void addClipChangeListener(ClipManager.OnClipChangeListener listener) {
    }
}
