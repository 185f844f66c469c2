// Stand-in for Tencent UGCKit's RecordDraftManager: keeps the part files of the last unfinished
// recording in SharedPreferences (the kit's recorder, which this app does not use, adds each part
// with saveLastPart).
package com.tencent.qcloud.ugckit.module.record.draft;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class RecordDraftManager {
    private static final String KEY_LAST_DRAFT = "last_draft";
    private final SharedPreferences preferences;

    public RecordDraftManager(Context context) {
        preferences = context.getSharedPreferences("ugckit_record_draft", Context.MODE_PRIVATE);
    }

    /** The last draft, or null when there is none. */
    public RecordDraftInfo getLastDraftInfo() {
        String json = preferences.getString(KEY_LAST_DRAFT, null);
        if (json == null) return null;
        RecordDraftInfo info = new RecordDraftInfo();
        try {
            JSONArray parts = new JSONArray(json);
            for (int i = 0; i < parts.length(); i++) {
                info.getPartList().add(new RecordDraftInfo.RecordPart(parts.getString(i)));
            }
        } catch (JSONException e) {
            return null;
        }
        return info;
    }

    public void saveLastPart(String partPath) {
        JSONArray parts = new JSONArray();
        RecordDraftInfo info = getLastDraftInfo();
        if (info != null) {
            for (RecordDraftInfo.RecordPart part : info.getPartList()) parts.put(part.getPath());
        }
        parts.put(partPath);
        preferences.edit().putString(KEY_LAST_DRAFT, parts.toString()).apply();
    }

    public void deleteLastRecordDraft() {
        preferences.edit().remove(KEY_LAST_DRAFT).apply();
    }
}
