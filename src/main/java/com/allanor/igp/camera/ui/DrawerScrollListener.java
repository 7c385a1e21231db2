/*
 * Keeps the zoom view out of the settings drawer's way. Every drag start hides it, and a drag end
 * shows it again only when the drawer reports itself collapsed.
 */
package com.allanor.igp.camera.ui;

import com.allanor.igp.camera.ui.widget.SlidingDrawer;

/**
 * The zoom view hides while the settings drawer moves, and comes back if it ends collapsed.
 */
class DrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {
	private final CameraUi ui;

	DrawerScrollListener(CameraUi ui) {
		this.ui = ui;
	}

	@Override
	public void onScrollStarted() {
		ui.hideZoomView(true);
	}

	@Override
	public void onScrollEnded() {
		if (ui.settingPanel.isCollapsed())
			ui.showZoomView(true);
	}
}
