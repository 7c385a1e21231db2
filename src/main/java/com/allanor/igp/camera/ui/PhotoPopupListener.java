/*
 * Hands the CameraUi's photos-submenu button to a SubmenuPopup, whose constructor makes that
 * button toggle the popup.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

import com.allanor.igp.camera.ui.widget.SubmenuPopup;

/**
 * The photo submenu opens from the photos button.
 */
class PhotoPopupListener implements SubmenuPopup.OnSubmenuListener {
	private final CameraUi ui;

	PhotoPopupListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public View getOpenButton() {
		return ui.openPhotosSubmenuButton;
	}
}
