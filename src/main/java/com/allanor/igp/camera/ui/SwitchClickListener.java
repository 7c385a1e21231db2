/*
 * Each click tells the activity to switch to the other camera.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Opens the other camera.
 */
class SwitchClickListener implements View.OnClickListener {
	private final CameraUi ui;

	SwitchClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.activity.switchCamera();
	}
}
