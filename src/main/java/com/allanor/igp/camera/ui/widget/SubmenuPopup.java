/*
 * Wraps a PopupWindow sized to its content and registers itself as the open button's click
 * listener, replacing any listener already on that button.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A submenu shown above the control bar; its open button's clicks show and hide it.
 */
public class SubmenuPopup implements View.OnClickListener {
	public interface OnSubmenuListener {
		/** The button that opens the submenu. */
		View getOpenButton();
	}

	private final PopupWindow popup;
	private final View anchor;

	public SubmenuPopup(Context context, View content, View anchor, OnSubmenuListener listener) {
		this.anchor = anchor;
		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listener.getOpenButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View openButton) {
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			int[] location = new int[2];
			openButton.getLocationInWindow(location);
			// Gravity BOTTOM makes y a distance up from the bottom. With an anchor 800 px tall and
			// the button's top at 700 px in the window, y = 100, so the popup's bottom meets the
			// button's top when the anchor spans the window.
			popup.showAtLocation(anchor, Gravity.LEFT | Gravity.BOTTOM, location[0],
					anchor.getHeight() - location[1]);
		}
	}

	public void dismiss() {
		popup.dismiss();
	}
}
