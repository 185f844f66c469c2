// Stand-in for the Qupai SDK's MediaService binder: there is no project manager engine, so it has none.
package com.duanqu.qupai;

import android.os.Binder;

import com.duanqu.qupai.project.ProjectManager;

public class MediaService extends Binder {

    public ProjectManager getProjectManager() {
        return null;
    }
}
