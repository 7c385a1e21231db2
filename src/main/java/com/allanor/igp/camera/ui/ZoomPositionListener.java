/*
 * Passes each zoom bar position unchanged to the camera manager as its zoom value; nothing here
 * checks the range.
 */
package com.allanor.igp.camera.ui;

import com.allanor.igp.camera.ui.widget.ZoomBar;

/**
 * Sets the camera's zoom to the zoom bar's position.
 */
class ZoomPositionListener implements ZoomBar.OnPositionChangeListener {
	private final CameraUi ui;

	ZoomPositionListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onPositionChanged(int zoom) {
		ui.activity.getCameraManager().setZoom(zoom);
	}
}
