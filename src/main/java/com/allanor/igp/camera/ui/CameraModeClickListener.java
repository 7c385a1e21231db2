/*
 * On click, asks the activity to leave its current mode, which does nothing in photo capture.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Goes back to capture.
 */
class CameraModeClickListener implements View.OnClickListener {
	private final CameraUi ui;

	CameraModeClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.activity.leaveCurrentMode();
	}
}
