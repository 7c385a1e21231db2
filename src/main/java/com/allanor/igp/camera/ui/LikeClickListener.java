/*
 * On click, starts the intent built by FeatureCheck, records the like through Billing, and then
 * hides the like button with animation.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

import com.allanor.igp.camera.billing.Billing;
import com.allanor.igp.camera.utils.FeatureCheck;

/**
 * Opens the like page and remembers the like, so the button stays hidden.
 */
class LikeClickListener implements View.OnClickListener {
	private final CameraUi ui;

	LikeClickListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View v) {
		ui.activity.startActivity(FeatureCheck.likeIntent(ui.activity));
		Billing.setLiked();
		ui.updateLikeButton(false, true);
	}
}
