/*
 * Hands the CameraUi's videos-submenu button to a SubmenuPopup, whose constructor makes that
 * button toggle the popup.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

import com.allanor.igp.camera.ui.widget.SubmenuPopup;

/**
 * The video submenu opens from the videos button.
 */
class VideoPopupListener implements SubmenuPopup.OnSubmenuListener {
	private final CameraUi ui;

	VideoPopupListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public View getOpenButton() {
		return ui.openVideosSubmenuButton;
	}
}
