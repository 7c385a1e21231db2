/*
 * Turns taps beside the zoom bar into single steps. Only ACTION_DOWN is read, so a held finger
 * gives one step, and a touch between the bar's left and right edges steps nothing.
 */
package com.allanor.igp.camera.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the zoom control left of the bar zooms out one step, right of it zooms in one step.
 */
class ZoomTouchListener implements View.OnTouchListener {
	private final CameraUi ui;

	ZoomTouchListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (event.getX() < ui.zoomBar.getLeft())
				ui.zoomBar.step(-1);
			else if (event.getX() >= ui.zoomBar.getRight())
				ui.zoomBar.step(1);
		}
		// Every event is consumed, so the view's own onTouchEvent never runs for this control.
		return true;
	}
}
