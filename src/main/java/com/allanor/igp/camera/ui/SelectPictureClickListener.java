/*
 * Each click calls the activity's selectMedia with false, while the video listener passes true.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Picks a picture from the gallery, to review it.
 */
class SelectPictureClickListener implements View.OnClickListener {
	private final CameraUi ui;

	SelectPictureClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.activity.selectMedia(false);
	}
}
