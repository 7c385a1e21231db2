/*
 * Holds the layout ids the code names; main is the one the camera activity's onCreate passes to
 * setContentView.
 */
package com.allanor.igp.camera;

/**
 * The layout resources that the code names.
 */
public final class LayoutIds {
	private LayoutIds() {
	}

	public static final int main = R.layout.main;
	public static final int photo_submenu = R.layout.photo_submenu;
	public static final int video_submenu = R.layout.video_submenu;
}
