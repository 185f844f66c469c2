/*
 * Binds the gallery button. It is shown only while the clip list is empty, enabled only while the
 * session is unlocked, and a click is reported to the tracker before the session client opens the
 * gallery page.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.tracking.Tracker;
import com.duanqu.qupai.utils.Observable;
import com.duanqu.qupai.utils.Observer;

class GalleryButtonBinding implements Observer, View.OnClickListener, ClipManager.Listener {

	public GalleryButtonBinding(
			View view,
			Tracker tracker,
			RecorderBinding binding){
		_View = view;
		_View.setOnClickListener(this);
		_Tracker = tracker;

		_Session = binding.getSession();
		binding.addListener(this);
		binding.addObserver(this);
	}

	private final View _View;
	private final Tracker _Tracker;
	private final RecorderSession _Session;

	@Override
	public void onClick(View v) {
		_Tracker.onClick(v);
		_Session.getClient().openGalleryPage();
	}

	@Override
	public void onClipListChange(ClipManager source, int index) {
		// Visibility is set through the tracker rather than on the view directly; adding the first
		// clip turns the button GONE.
		int vis = source.isEmpty() ? View.VISIBLE : View.GONE;
		_Tracker.setVisibility(_View, vis);
	}

	@Override
	public void update(Observable o, Object arg) {
		_View.setEnabled(!_Session.isLocked());
	}
}
