// Stand-in for the Qupai SDK's Project: an editing project as ProjectMarshaller stores it (only @JsonProperty members).
package com.duanqu.qupai.project;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Project {

    @JsonProperty private long durationNano;
    @JsonProperty private String exportPath;
    @JsonProperty private String exportThumbnailPath;
    @JsonProperty private String exportThumbnailWithoutAnimationPath;
    @JsonProperty private List<DIYOverlayDescriptor> diyOverlays = new ArrayList<DIYOverlayDescriptor>();

    public long getDurationNano() {
        return durationNano;
    }

    public String getExportPath() {
        return exportPath;
    }

    public String getExportThumbnailPath() {
        return exportThumbnailPath;
    }

    public String getExportThumbnailWithoutAnimationPath() {
        return exportThumbnailWithoutAnimationPath;
    }

    public List<DIYOverlayDescriptor> getDIYOverlays() {
        return diyOverlays;
    }

    /** Projects of the stand-in are not kept under a content uri. */
    public Uri getUri() {
        return null;
    }

    public boolean validate() {
        return diyOverlays != null;
    }
}
