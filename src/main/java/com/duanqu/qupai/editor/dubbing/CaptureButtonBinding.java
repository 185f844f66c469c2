/*
 * Turns a view into a press-and-hold record control for a dubbing session: pressing starts
 * recording, and lifting the finger or a cancelled gesture stops it.
 */
package com.duanqu.qupai.editor.dubbing;

import android.view.MotionEvent;
import android.view.View;

class CaptureButtonBinding implements View.OnTouchListener {

    public CaptureButtonBinding(View view, DubbingSession session) {
        _Session = session;

        view.setOnTouchListener(this);
    }

    private final DubbingSession _Session;

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            _Session.startRecord();
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            _Session.stopRecord();
            break;
        }

        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
