// Stand-in for the Qupai SDK's DubbingModule: the Dagger module of the dubbing screen.
package com.duanqu.qupai.editor.dubbing;

import com.duanqu.qupai.media.android.ProjectPlayer;
import com.duanqu.qupai.media.android.ProjectPlayerControl;

public class DubbingModule {

    public ProjectPlayerControl provideProjectPlayerControl() {
        return new ProjectPlayer();
    }
}
