/*
 * Holds per-device switches as static methods. The zoom switch always returns false.
 */
package com.allanor.igp.camera.utils;

public final class DeviceChecks {
	private DeviceChecks() {
	}

	/**
	 * Whether the zoom control is shown even when the camera reports no zoom support. No device
	 * needs it.
	 */
	public static boolean alwaysShowZoomControl() {
		return false;
	}
}
