/*
 * Passes each reading from OrientationEventListener on to a single OrientationChangeListener.
 * Readings arrive only between the inherited enable() and disable() calls.
 */
package com.allanor.igp.camera.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Reads the orientation sensor while enabled and hands each reading to its listener.
 */
public class CameraSensorListener extends OrientationEventListener {
	private OrientationChangeListener listener;

	public CameraSensorListener(Context context) {
		super(context);
	}

	public void setListener(OrientationChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// Readings that arrive before setListener is called, or after it is given null, are
		// dropped.
		if (listener != null)
			listener.onOrientationChanged(orientation);
	}
}
