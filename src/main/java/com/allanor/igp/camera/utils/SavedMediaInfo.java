/*
 * An immutable value passed around for a saved media file. LastMedia builds it from a single file,
 * with both the path and the Uri.
 */
package com.allanor.igp.camera.utils;

import android.net.Uri;

/**
 * A saved photo or video: its file path, its URI, or both.
 */
public class SavedMediaInfo {
	private final String path;
	private final Uri uri;

	public SavedMediaInfo(String path, Uri uri) {
		this.path = path;
		this.uri = uri;
	}

	public String getPath() {
		return path;
	}

	public Uri getUri() {
		return uri;
	}
}
