/*
 * Flips the CameraUi's effect-control flag, then reads it back to decide the next step: it
 * refreshes the effect state when the controls are now shown and resets it when they are now
 * hidden.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

/**
 * Shows the current effect's parameter controls, or hides them when shown.
 */
class EffectControlClickListener implements View.OnClickListener {
	private final CameraUi ui;

	EffectControlClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.effectHelper.setControlShown(!ui.effectHelper.isControlShown());
		if (ui.effectHelper.isControlShown())
			ui.updateEffectState();
		else
			ui.resetEffectState();
	}
}
