/*
 * Holds array resource ids for the flash setting; CameraManager reads pref_flash_values, whose
 * order sets the flash mode indices and the cycling order.
 */
package com.allanor.igp.camera;

/**
 * The array resources that the code names.
 */
public final class PrefResIds {
	private PrefResIds() {
	}

	public static final int pref_flash_entries = R.array.pref_flash_entries;
	public static final int pref_flash_icons = R.array.pref_flash_icons;
	public static final int pref_flash_values = R.array.pref_flash_values;
}
