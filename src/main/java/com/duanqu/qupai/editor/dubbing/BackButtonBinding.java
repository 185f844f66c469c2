/*
 * Makes a view act as a back button: the constructor registers itself as the view's click
 * listener, and each click forwards to the activity's onBackPressed.
 */
package com.duanqu.qupai.editor.dubbing;

import android.view.View;

import com.duanqu.qupai.VideoActivity;

class BackButtonBinding implements View.OnClickListener {

    public BackButtonBinding(View view, VideoActivity activity) {
        _View = view;
        _Activity = activity;
        view.setOnClickListener(this);
    }

    private final View _View;
    private final VideoActivity _Activity;

    @Override
    public void onClick(View v) {
        _Activity.onBackPressed();
    }

}
