/*
 * A one-method callback; CameraSensorListener forwards each sensor reading to it.
 */
package com.allanor.igp.camera.utils;

/**
 * Receives the device orientation in degrees, or OrientationEventListener.ORIENTATION_UNKNOWN.
 */
public interface OrientationChangeListener {
	void onOrientationChanged(int orientation);
}
