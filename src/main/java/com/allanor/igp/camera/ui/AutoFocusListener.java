/*
 * Links the camera's focus result to the activity: the success flag is ignored, so the picture is
 * taken even when focusing fails.
 */
package com.allanor.igp.camera.ui;

import android.hardware.Camera;

/**
 * Takes the picture once the camera has focused.
 */
class AutoFocusListener implements Camera.AutoFocusCallback {
	private final CameraUi ui;

	AutoFocusListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		ui.activity.takePicture();
	}
}
