/*
 * Each click tells the activity to switch capture mode; the listener keeps no state of its own.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Swaps photo capture and video capture.
 */
class RecordingSwitchClickListener implements View.OnClickListener {
	private final CameraUi ui;

	RecordingSwitchClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.activity.switchCaptureMode();
	}
}
