// Stand-in for the Qupai SDK's RecorderSession: a recording session; there is no recorder, so it is never locked and saves nothing.
package com.duanqu.qupai.recorder;

public class RecorderSession {

    /** The screen that hosts the recorder. */
    public interface Client {
        void cancelSession();

        void openGalleryPage();
    }

    private final Client _Client;
    private final ClipManager _ClipManager;

    public RecorderSession(Client client, ClipManager clipManager) {
        _Client = client;
        _ClipManager = clipManager;
    }

    public Client getClient() {
        return _Client;
    }

    public ClipManager getClipManager() {
        return _ClipManager;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isPublishCompleted() {
        return true;
    }

    public boolean requestNextStep() {
        return _ClipManager.isMinDurationReached();
    }

    public void save() {
    }
}
