/*
 * Forwards each click to the CameraUi's loadLastImage, whatever view was clicked.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Opens the last photo in a viewer.
 */
class PhotoViewClickListener implements View.OnClickListener {
	private final CameraUi ui;

	PhotoViewClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.loadLastImage();
	}
}
