package com.allanor.igp.camera.ui;

import android.view.MotionEvent;

/**
 * The child drawer's handle carries the capture button at its middle: a touch counts when it is
 * within half the button's width, four eighths, of the handle's center.
 */
class ChildSettingsCaptureListener extends SettingsCaptureListener {
	private final int buttonWidth;

	ChildSettingsCaptureListener(CameraUi ui, int buttonWidth) {
		super(ui, null);
		this.buttonWidth = buttonWidth;
	}

	@Override
	boolean isOnCaptureButton(MotionEvent event) {
		return Math.abs(event.getX() - ui.childSettingsPanel.getWidth() / 2f) < 4 * buttonWidth;
	}
}
