/*
 * Advances the camera manager to its next flash mode first, then refreshes the flash icon so it
 * shows the new mode.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Moves to the camera's next flash mode and shows its icon.
 */
class FlashClickListener implements View.OnClickListener {
	private final CameraUi ui;

	FlashClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.activity.getCameraManager().nextFlashMode();
		ui.updateFlashIcon();
	}
}
