/*
 * When the child drawer opens, this only marks the settings open on CameraUi; unlike the main
 * drawer's open listener, it leaves the zoom view and panels as they are.
 */
package com.allanor.igp.camera.ui;

import com.allanor.igp.camera.ui.widget.SlidingDrawer;

/**
 * The settings stay open while the child drawer is open.
 */
class ChildDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	private final CameraUi ui;

	ChildDrawerOpenListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onDrawerOpened() {
		ui.setSettingsOpen(true);
	}
}
