/*
 * Runs when the settings drawer closes, clearing the open flag and dismissing settingsMenuHelper
 * before the zoom view is shown again.
 */
package com.allanor.igp.camera.ui;

import com.allanor.igp.camera.ui.widget.SlidingDrawer;

/**
 * The closed settings drawer takes the child drawer away and gives the zoom view back.
 */
class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	private final CameraUi ui;

	DrawerCloseListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onDrawerClosed() {
		ui.setSettingsOpen(false);
		ui.settingsMenuHelper.dismiss();
		ui.showZoomView(true);
	}
}
