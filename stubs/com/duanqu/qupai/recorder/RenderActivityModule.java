// Stand-in for the Qupai SDK's RenderActivityModule: the Dagger module of RenderProgressActivity.
package com.duanqu.qupai.recorder;

import android.content.Context;

import com.duanqu.qupai.project.ProjectConnection;

public class RenderActivityModule {

    private final RenderProgressActivity _Activity;

    public RenderActivityModule(RenderProgressActivity activity) {
        _Activity = activity;
    }

    public ProjectConnection provideProjectConnection() {
        return _Activity._ClipManager;
    }

    public Context provideContext() {
        return _Activity;
    }
}
