// Stand-in for the Qupai SDK's ProjectConnection: follows one project through the project manager; with no project engine no project ever loads, so no change is reported.
package com.duanqu.qupai.project;

import android.content.Context;
import android.net.Uri;

public class ProjectConnection {

    public interface OnChangeListener {
        void onChange(ProjectConnection connection, Project project);
    }

    public ProjectConnection(Context context, ProjectManagerClient client) {
    }

    public void addOnChangeListener(OnChangeListener listener) {
    }

    public void removeOnChangeListener(OnChangeListener listener) {
    }

    public void setProjectUri(Uri uri) {
    }
}
