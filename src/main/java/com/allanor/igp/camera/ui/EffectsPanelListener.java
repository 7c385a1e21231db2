/*
 * Ties the like button to the effects panel. Opening the panel hides it, and closing shows it
 * again only while the activity reviews a photo or video; both changes are animated.
 */
package com.allanor.igp.camera.ui;

import com.allanor.igp.camera.ui.widget.Panel;

/**
 * The like button gives way to the open effects panel and comes back in review once it closes; the video time offset follows.
 */
class EffectsPanelListener implements Panel.OnPanelListener {
	private final CameraUi ui;

	EffectsPanelListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onPanelOpened(Panel panel) {
		ui.updateLikeButton(false, true);
	}

	@Override
	public void onPanelClosed(Panel panel) {
		ui.updateLikeButton(ui.activity.isPhotoReviewMode() || ui.activity.isVideoReviewMode(), true);
	}
}
