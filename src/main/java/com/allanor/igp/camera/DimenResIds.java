/*
 * Exposes four dimension resource ids under their resource names, each equal to the R.dimen field
 * of the same name.
 */
package com.allanor.igp.camera;

/**
 * The dimension resources that the code names.
 */
public final class DimenResIds {
	private DimenResIds() {
	}

	public static final int settings_height_landscape = R.dimen.settings_height_landscape;
	public static final int settings_height_portrait = R.dimen.settings_height_portrait;
	public static final int settings_list_height = R.dimen.settings_list_height;
	public static final int settings_list_width = R.dimen.settings_list_width;
}
