// Stand-in for the Qupai SDK's EditorResult: the editor's result, handed back as a Bundle extra.
package com.duanqu.qupai.editor;

import android.os.Bundle;

import com.duanqu.qupai.project.Project;

public class EditorResult {

    private final Bundle _Data = new Bundle();

    public void setDurationNano(long durationNano) {
        _Data.putLong("duration", durationNano);
    }

    public void setTimestamp() {
        _Data.putLong("timestamp", System.currentTimeMillis());
    }

    public void fromProject(Project project) {
        _Data.putString("project", String.valueOf(project.getUri()));
    }

    public void setExportPath(String path) {
        _Data.putString("path", path);
    }

    public void setExportThumbnail(String[] thumbnails) {
        _Data.putStringArray("thumbnail", thumbnails);
    }

    public void setExportThumbnailWithoutAnimation(String[] thumbnails) {
        _Data.putStringArray("thumbnailWithoutAnimation", thumbnails);
    }

    public Bundle get() {
        return _Data;
    }
}
