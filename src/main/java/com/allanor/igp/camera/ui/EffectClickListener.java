/*
 * Sends each click on its view to the CameraUi's effect-button handler, passing a null touch event
 * where a real one would go.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Opens and closes the effects panel, as a release of the effect button.
 */
class EffectClickListener implements View.OnClickListener {
	private final CameraUi ui;

	EffectClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.onEffectButtonTouch(null);
	}
}
