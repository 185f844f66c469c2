// Stand-in for the Qupai SDK's Tracker: usage tracking of the recorder and editor; events go nowhere.
package com.duanqu.qupai.tracking;

import android.view.View;

public class Tracker {

    public void onClick(View view) {
    }

    public void onDoubleTap(View view) {
    }

    public void track(int eventId) {
    }

    /** Shows or hides the view (and would track it). */
    public void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
}
