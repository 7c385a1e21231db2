/*
 * Takes a snapshot of zoom and flash support from one Camera.Parameters at construction; it does
 * not follow later camera switches, so a new one is built for each camera.
 */
package com.allanor.igp.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * What the open camera supports.
 */
public class CameraSettings {
	private final boolean zoomSupported;
	private final boolean flashSupported;

	public CameraSettings(Camera.Parameters parameters) {
		zoomSupported = parameters.isZoomSupported();
		List<String> flashModes = parameters.getSupportedFlashModes();
		// Flash counts only with more than one mode, so a camera that lists a single mode reports
		// false.
		flashSupported = flashModes != null && flashModes.size() > 1;
	}

	public boolean isZoomSupported() {
		return zoomSupported;
	}

	public boolean isFlashSupported() {
		return flashSupported;
	}
}
