/*
 * Open and closed are only visibility. setOpen flips it, can play a 200 ms slide on the top edge,
 * and then tells the listener.
 */
package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.allanor.igp.camera.ui.anim.ViewAnimations;

/**
 * A strip that slides in from the top when opened and out when closed.
 */
public class Panel extends HorizontalScrollView {
	public interface OnPanelListener {
		void onPanelOpened(Panel panel);

		void onPanelClosed(Panel panel);
	}

	private OnPanelListener listener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPanelListener(OnPanelListener listener) {
		this.listener = listener;
	}

	public boolean isOpen() {
		return getVisibility() == View.VISIBLE;
	}

	public boolean isClosed() {
		return !isOpen();
	}

	public void setOpen(boolean open, boolean animate) {
		// A call that matches the current state returns before reaching the listener, so listeners
		// hear only real changes.
		if (open == isOpen())
			return;
		setVisibility(open ? View.VISIBLE : View.GONE);
		if (animate) {
			if (open)
				ViewAnimations.slideIn(this, 1, 0, 200);
			else
				ViewAnimations.slideOut(this, 1, 0, 200);
		}
		// The listener runs after the visibility change, so isOpen already reports the new state
		// inside it.
		if (listener != null) {
			if (open)
				listener.onPanelOpened(this);
			else
				listener.onPanelClosed(this);
		}
	}
}
