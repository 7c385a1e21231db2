/*
 * Each click calls the activity's selectMedia with true, while the picture listener passes false.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Picks a video from the gallery, to review it.
 */
class SelectVideoClickListener implements View.OnClickListener {
	private final CameraUi ui;

	SelectVideoClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.activity.selectMedia(true);
	}
}
