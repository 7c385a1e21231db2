/*
 * Holds one static orientation that every rotating view reads when it draws. getStartAngle and
 * getEndAngle measure from the stored value, so a transition's angles must be taken before
 * setOrientation moves it.
 */
package com.allanor.igp.camera.ui.rotate;

/**
 * The UI orientation shared by the rotating views: 0..3, in quarter turns of the device.
 */
public final class RotateUtils {
	private static int orientation;

	private RotateUtils() {
	}

	/** Sensor degrees to the nearest quarter turn; an unknown reading (-1) gives 0. */
	public static int toUiOrientation(int degrees) {
		// For example, 100 degrees gives 145 / 90 = 1, and 330 gives 375 / 90 = 4, which wraps to
		// 0.
		return ((degrees + 45) / 90) % 4;
	}

	public static boolean isCurrentOrientation(int uiOrientation) {
		return orientation == uiOrientation;
	}

	public static int getOrientation() {
		return orientation;
	}

	public static void setOrientation(int uiOrientation) {
		orientation = uiOrientation;
	}

	/** The angle that the views stand at now. */
	public static float getStartAngle(int uiOrientation) {
		return -90f * orientation;
	}

	/** The angle for uiOrientation, reached from the current one the short way round. */
	public static float getEndAngle(int uiOrientation) {
		int turns = (uiOrientation - orientation + 4) % 4;
		// Three turns forward become one back. From 0 to 3, turns = 3, so the end is 0 + 90 = 90
		// rather than -270; from 1 to 2, the angle goes from -90 to -180.
		return getStartAngle(uiOrientation) - 90f * (turns == 3 ? -1 : turns);
	}
}
