/*
 * Enables a cancel button only while the recorder session is unlocked and its publish has
 * completed, re-checking on each notification from the binding, and cancels the session through
 * its client when clicked.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.utils.Observable;
import com.duanqu.qupai.utils.Observer;

public class CancelButtonBinding implements Observer, View.OnClickListener {

	public CancelButtonBinding(
			View view,
			RecorderBinding binding){
		_View = view;
		_Session = binding.getSession();

		_View.setOnClickListener(this);

		binding.addObserver(this);
	}

	private final View _View;
	private final RecorderSession _Session;

	@Override
	public void onClick(View v) {
		_Session.getClient().cancelSession();
	}

	@Override
	public void update(Observable o, Object arg) {
		_View.setEnabled(!_Session.isLocked()
				&& _Session.isPublishCompleted());
	}
}
