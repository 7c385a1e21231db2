/*
 * Does the reverse of DrawerCloseListener: when the drawer opens, it sets the settings flag, hides
 * the zoom view and makes the child settings panel visible.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

import com.allanor.igp.camera.ui.widget.SlidingDrawer;

/**
 * The open settings drawer hides the zoom view, and brings the child drawer, whose handle then carries the capture button.
 */
class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	private final CameraUi ui;

	DrawerOpenListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onDrawerOpened() {
		ui.setSettingsOpen(true);
		ui.hideZoomView(true);
		ui.childSettingsPanel.setVisibility(View.VISIBLE);
	}
}
