/*
 * Collects the drawable resource ids the code uses, each equal to the R.drawable field of the same
 * name, so renaming a drawable file means renaming its constant here too. The class only carries
 * static fields, and its private constructor prevents instances.
 */
package com.allanor.igp.camera;

/**
 * The drawable resources that the code names.
 */
public final class DrawableIds {
	private DrawableIds() {
	}

	/**
	 * The capture button has separate normal and pressed images.
	 */
	public static final int capture_bar = R.drawable.capture_bar;
	public static final int capture_btn = R.drawable.capture_btn;
	public static final int capture_btn_pressed = R.drawable.capture_btn_pressed;
	public static final int child_settings_bar = R.drawable.child_settings_bar;
	public static final int child_settings_bar_open = R.drawable.child_settings_bar_open;
	public static final int child_settings_bar_open_pressed = R.drawable.child_settings_bar_open_pressed;
	public static final int child_settings_bar_pressed = R.drawable.child_settings_bar_pressed;
	/**
	 * The effect_ names here match the effect_ entries in Strings.
	 */
	public static final int effect_film = R.drawable.effect_film;
	public static final int effect_normal = R.drawable.effect_normal;
	public static final int effect_sketch = R.drawable.effect_sketch;
	public static final int icon_camera = R.drawable.icon_camera;
	public static final int icon_control_bar_selector = R.drawable.icon_control_bar_selector;
	public static final int icon_recording = R.drawable.icon_recording;
	public static final int icon_switch_to_camera = R.drawable.icon_switch_to_camera;
	public static final int icon_switch_to_recording = R.drawable.icon_switch_to_recording;
	public static final int igp_facebook_btn_icon = R.drawable.igp_facebook_btn_icon;
	public static final int igp_flickr_icon = R.drawable.igp_flickr_icon;
	public static final int igp_picasa_icon = R.drawable.igp_picasa_icon;
	public static final int igp_share_icon = R.drawable.igp_share_icon;
	public static final int igp_twitter_icon = R.drawable.igp_twitter_icon;
	public static final int igp_youtube_icon = R.drawable.igp_youtube_icon;
	public static final int lut_film_cool = R.drawable.lut_film_cool;
	public static final int lut_film_mono = R.drawable.lut_film_mono;
	public static final int lut_film_warm = R.drawable.lut_film_warm;
	/**
	 * Each settings bar, main and child, comes in closed and open forms, each with a pressed
	 * variant.
	 */
	public static final int settings_bar = R.drawable.settings_bar;
	public static final int settings_bar_open = R.drawable.settings_bar_open;
	public static final int settings_bar_open_pressed = R.drawable.settings_bar_open_pressed;
	public static final int settings_bar_pressed = R.drawable.settings_bar_pressed;
	public static final int tex_sketch_paper = R.drawable.tex_sketch_paper;
}
