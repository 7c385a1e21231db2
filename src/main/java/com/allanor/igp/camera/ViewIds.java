/*
 * Collects the view ids that the code looks up, each equal to the R.id field of the same name, so
 * a view renamed in a layout needs its constant renamed here. The class only carries static
 * fields, and its private constructor prevents instances. The constants are kept in alphabetical
 * order.
 */
package com.allanor.igp.camera;

/**
 * The view id resources that the code names.
 */
public final class ViewIds {
	private ViewIds() {
	}

	public static final int btn_camera_mode = R.id.btn_camera_mode;
	public static final int btn_effect = R.id.btn_effect;
	public static final int btn_flash = R.id.btn_flash;
	public static final int btn_like = R.id.btn_like;
	public static final int btn_mode = R.id.btn_mode;
	public static final int btn_open_photos_submenu = R.id.btn_open_photos_submenu;
	public static final int btn_open_videos_submenu = R.id.btn_open_videos_submenu;
	public static final int btn_recording_switcher = R.id.btn_recording_switcher;
	public static final int btn_save_picture = R.id.btn_save_picture;
	public static final int btn_select_picture = R.id.btn_select_picture;
	public static final int btn_select_video = R.id.btn_select_video;
	public static final int btn_switch = R.id.btn_switch;
	public static final int btn_view_photo = R.id.btn_view_photo;
	public static final int btn_view_video = R.id.btn_view_video;
	public static final int camera_mode_btn_view = R.id.camera_mode_btn_view;
	public static final int capture_bar_imageview = R.id.capture_bar_imageview;
	public static final int child_settings_layout = R.id.child_settings_layout;
	public static final int child_settings_panel = R.id.child_settings_panel;
	public static final int control_bar_view = R.id.control_bar_view;
	public static final int controls_view = R.id.controls_view;
	public static final int effect_control_view = R.id.effect_control_view;
	public static final int effects_view = R.id.effects_view;
	public static final int item_control_bar = R.id.item_control_bar;
	public static final int like_btn_view = R.id.like_btn_view;
	public static final int open_photo_submenu_layout = R.id.open_photo_submenu_layout;
	public static final int open_video_submenu_layout = R.id.open_video_submenu_layout;
	public static final int overlay_view = R.id.overlay_view;
	public static final int panels_view = R.id.panels_view;
	public static final int receiver_capture = R.id.receiver_capture;
	public static final int receiver_control_bar = R.id.receiver_control_bar;
	public static final int receiver_effect = R.id.receiver_effect;
	public static final int receiver_effect_control = R.id.receiver_effect_control;
	public static final int receiver_photos_submenu = R.id.receiver_photos_submenu;
	public static final int receiver_recording_switcher = R.id.receiver_recording_switcher;
	public static final int recording_switcher_layout = R.id.recording_switcher_layout;
	public static final int recording_time = R.id.recording_time;
	public static final int recording_time_layout = R.id.recording_time_layout;
	public static final int save_picture_btn_view = R.id.save_picture_btn_view;
	public static final int setting_panel = R.id.setting_panel;
	public static final int settings_layout = R.id.settings_layout;
	public static final int share_btn_view = R.id.share_btn_view;
	public static final int video_time_layout = R.id.video_time_layout;
	public static final int view_effect = R.id.view_effect;
	public static final int view_effect_control = R.id.view_effect_control;
	public static final int view_open_photo_submenu = R.id.view_open_photo_submenu;
	public static final int view_open_video_submenu = R.id.view_open_video_submenu;
	public static final int view_photo = R.id.view_photo;
	public static final int view_recording_switcher = R.id.view_recording_switcher;
	public static final int view_select_picture = R.id.view_select_picture;
	public static final int view_select_video = R.id.view_select_video;
	public static final int view_video = R.id.view_video;
	public static final int zoom_control = R.id.zoom_control;
	public static final int zoom_view = R.id.zoom_view;
	public static final int zoombar_in = R.id.zoombar_in;
	public static final int zoombar_out = R.id.zoombar_out;
	public static final int zoombar_track = R.id.zoombar_track;
	public static final int zoombar_view = R.id.zoombar_view;
}
