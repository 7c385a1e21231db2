/*
 * Lets the capture button, drawn on the settings drawer's handle, work while the drawer owns the
 * touch stream. The rect and the events share the drawer's parent coordinates, because
 * SlidingDrawer offsets each event before handing it here.
 */
package com.allanor.igp.camera.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.allanor.igp.camera.ui.widget.SlidingDrawer;

/**
 * The settings drawer's handle carries the capture button: a touch on the button (its hit rect)
 * shows it pressed, and its release there captures in the current mode.
 */
class SettingsCaptureListener implements SlidingDrawer.OnCaptureListener {
	final CameraUi ui;
	private final Rect rect;

	SettingsCaptureListener(CameraUi ui, Rect rect) {
		this.ui = ui;
		this.rect = rect;
	}

	boolean isOnCaptureButton(MotionEvent event) {
		return rect.contains((int) event.getX(), (int) event.getY());
	}

	@Override
	public boolean onCaptureTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN :
				// Declining a down outside the button leaves the whole gesture for the drawer to
				// drag. Accepting one takes every later event, and moves return true with no
				// effect.
				if (!isOnCaptureButton(event))
					return false;
				ui.captureButton.setImageDrawable(ui.captureDrawable);
				break;
			case MotionEvent.ACTION_UP :
				// The normal image comes back on every up, but capture fires only when the finger
				// lifts inside the rect.
				ui.captureButton.setImageResource(ui.captureImageRes);
				if (isOnCaptureButton(event))
					ui.activity.capture();
				break;
			case MotionEvent.ACTION_CANCEL :
				ui.captureButton.setImageResource(ui.captureImageRes);
				break;
		}
		return true;
	}
}
