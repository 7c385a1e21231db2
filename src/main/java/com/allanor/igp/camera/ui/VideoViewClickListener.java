/*
 * Forwards each click to the CameraUi's loadLastVideo, whatever view was clicked.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Opens the last video in a player.
 */
class VideoViewClickListener implements View.OnClickListener {
	private final CameraUi ui;

	VideoViewClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.loadLastVideo();
	}
}
