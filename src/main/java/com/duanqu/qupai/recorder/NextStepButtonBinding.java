/*
 * Binds the next-step button to clip progress. Every clip change or clip-list change re-evaluates
 * it, enabling it only once the manager reports that the minimum duration is reached. A click asks
 * the session to move on.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.project.Clip;
import com.duanqu.qupai.tracking.Tracker;

class NextStepButtonBinding implements ClipManager.OnClipChangeListener,
		ClipManager.Listener, View.OnClickListener {

	public NextStepButtonBinding(
			View view,
			Tracker tracker,
			RecorderBinding binding){
		_View = view;
		_Session = binding.getSession();
		_Tracker = tracker;

		binding.addListener(this);
		binding.addClipChangeListener(this);

		_View.setOnClickListener(this);
	}

	private final View _View;
	private final Tracker _Tracker;
	private final RecorderSession _Session;

	public void update(ClipManager manager){
		_View.setEnabled(manager.isMinDurationReached());
	}

	@Override
	public void onClipChange(ClipManager source, Clip clip) {
		update(source);
	}

	@Override
	public void onClipListChange(ClipManager source, int index) {
		update(source);
	}

	@Override
	public void onClick(View v) {
		// The manual-next event is tracked only when the session accepts the request, so refused
		// clicks are not recorded.
		if(_Session.requestNextStep()){
			_Tracker.track(R.id.qupai_event_record_manualnext);
		}
	}

}
