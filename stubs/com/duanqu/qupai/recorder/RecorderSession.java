// Stand-in for the Qupai SDK's RecorderSession: a recording session; there is no recorder, so it has no client or clips, is never locked and saves nothing.
package com.duanqu.qupai.recorder;

public class RecorderSession {

    /** The screen that hosts the recorder. */
    public interface Client {
        void cancelSession();

        void openGalleryPage();
    }

    public Client getClient() {
        return null;
    }

    public ClipManager getClipManager() {
        return null;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isPublishCompleted() {
        return true;
    }

    public boolean requestNextStep() {
        return false;
    }

    public void save() {
    }
}
