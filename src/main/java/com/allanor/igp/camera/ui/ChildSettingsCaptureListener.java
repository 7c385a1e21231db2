/*
 * Narrows SettingsCaptureListener to the child drawer's handle, passing null where the parent
 * takes its second argument, and judges a touch by its x position alone.
 */
package com.allanor.igp.camera.ui;

import android.view.MotionEvent;
import android.view.ViewGroup;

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
		// Measured from the panel's horizontal center: with a 480-pixel panel and a button width
		// of 20, the center is 240 and a touch counts when x lies between 160 and 320.
		return Math.abs(event.getX() - ui.childSettingsPanel.getWidth() / 2f) < 4 * buttonWidth;
	}

	/** Elsewhere on the handle, a touch is taken while the child drawer is empty, so it does not open. */
	@Override
	public boolean onCaptureTouch(MotionEvent event) {
		// The panel's content must be a ViewGroup, or the cast throws.
		return super.onCaptureTouch(event) || ((ViewGroup) ui.childSettingsPanel.getContent()).getChildCount() == 0;
	}
}
