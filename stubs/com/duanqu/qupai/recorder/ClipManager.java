// Stand-in for the Qupai SDK's ClipManager: the clips recorded in a session.
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.project.Clip;

public interface ClipManager {

    interface Listener {
        void onClipListChange(ClipManager source, int index);
    }

    interface OnClipChangeListener {
        void onClipChange(ClipManager source, Clip clip);
    }

    boolean isEmpty();

    boolean isMinDurationReached();
}
