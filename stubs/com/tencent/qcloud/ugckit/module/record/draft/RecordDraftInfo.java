// Stand-in for Tencent UGCKit's RecordDraftInfo: the recorded parts of an unfinished recording.
package com.tencent.qcloud.ugckit.module.record.draft;

import java.util.ArrayList;
import java.util.List;

public class RecordDraftInfo {
    private final List<RecordPart> partList = new ArrayList<RecordPart>();

    public List<RecordPart> getPartList() {
        return partList;
    }

    public static class RecordPart {
        private final String path;

        RecordPart(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
