/*
 * Keeps the recorder's save button enabled only while the clip list is non-empty, the session is
 * unlocked and publishing has completed. The state is re-checked on every clip list change and on
 * every notification from the binder's observable. A click is reported to the tracker before the
 * session is saved.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.tracking.Tracker;
import com.duanqu.qupai.utils.Observable;
import com.duanqu.qupai.utils.Observer;

class SaveButtonBinding implements View.OnClickListener, ClipManager.Listener, Observer {

    /**
     * The constructor registers for updates but does not call update(), so the button keeps its
     * layout state until the first notification arrives.
     */
    public SaveButtonBinding(View button, RecorderBinding binder, Tracker tracker) {
        _View          = button;
        button.setOnClickListener(this);
        _Tracker       = tracker;
        _Session       = binder.getSession();
        _ClipManager   = _Session.getClipManager();
        binder.addListener(this);
        binder.addObserver(this);
    }

    @Override
    public void onClick(View v) {

        _Tracker.onClick(v);

        _Session.save();
    }

    @Override
    public void update(Observable observable, Object data) {
        update();
    }

    @Override
    public void onClipListChange(ClipManager clipManager, int duration) {
        update();
    }

    private void update() {
        _View.setEnabled(!_ClipManager.isEmpty() && !_Session.isLocked() &&_Session.isPublishCompleted());
    }

    private final RecorderSession _Session;
    private final Tracker _Tracker;
    private final ClipManager _ClipManager;
    private final View _View;
}
