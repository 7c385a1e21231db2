/*
 * Holds the string resource ids the code names, each the R.string field of that name; Billing uses
 * buy as the purchase dialog's confirm label, and the three effect_ names match the effect_
 * drawables.
 */
package com.allanor.igp.camera;

/**
 * The string resources that the code names.
 */
public final class Strings {
	private Strings() {
	}

	public static final int buy = R.string.buy;
	public static final int effect_film = R.string.effect_film;
	public static final int effect_name = R.string.effect_name;
	public static final int effect_normal = R.string.effect_normal;
	public static final int effect_sketch = R.string.effect_sketch;
	public static final int flash = R.string.flash;
	public static final int video_filtering_finished = R.string.video_filtering_finished;
	public static final int video_filtering_started = R.string.video_filtering_started;
}
