/*
 * Turns a duration in milliseconds into a clock string. Locale.US keeps the digits in ASCII.
 */
package com.allanor.igp.camera.utils;

import java.util.Locale;

public final class TimeFormat {
	private TimeFormat() {
	}

	/**
	 * Minutes and seconds as "mm:ss", with the hours in front from one hour on ("h:mm:ss").
	 */
	public static String format(long millis) {
		// Integer division drops leftover milliseconds instead of rounding: 2500 gives 00:02,
		// 65000 gives 01:05, and 3725000 gives 1:02:05.
		long seconds = millis / 1000;
		if (seconds >= 3600)
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
