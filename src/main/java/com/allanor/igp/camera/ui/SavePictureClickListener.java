/*
 * Each click tells the activity to save the picture; which view was clicked plays no part.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Saves the reviewed photo with the current effect.
 */
class SavePictureClickListener implements View.OnClickListener {
	private final CameraUi ui;

	SavePictureClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.activity.savePicture();
	}
}
