/*
 * Creates, registers and finds the app's media files in one folder under the shared pictures
 * directory. newFile makes an empty file there for a capture. create hands a finished file to the
 * media scanner and wraps it. findLastImage and findLastVideo pick the newest file of each kind by
 * modification time.
 */
package com.allanor.igp.camera.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Photos and videos are kept in the app's folder under the pictures directory: photos as .jpg,
 * videos as .mp4.
 */
public final class LastMedia {
	public static final String IMAGE = ".jpg";
	public static final String VIDEO = ".mp4";

	private LastMedia() {
	}

	private static File folder() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IGP Camera");
		// Makes the folder on first use so that it exists before a file is created or listed; when
		// it already exists, nothing changes.
		dir.mkdirs();
		return dir;
	}

	/**
	 * A new empty file in the app's folder.
	 */
	public static File newFile(String extension) throws IOException {
		// createTempFile puts a generated part between the prefix and the suffix and always makes
		// a new file, so names never clash. Any extension other than VIDEO gets the IMG_ prefix.
		return File.createTempFile(extension.equals(VIDEO) ? "VID_" : "IMG_", extension, folder());
	}

	/**
	 * Hands the saved file, made with the effect named by label, to the media scanner.
	 */
	public static SavedMediaInfo create(String path, Context context, String label) {
		// scanFile works asynchronously and has no callback here, so this method returns before
		// the scan finishes.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		Log.i("LastMedia", label + ": " + path);
		return new SavedMediaInfo(path, Uri.fromFile(new File(path)));
	}

	public static SavedMediaInfo findLastImage() {
		return findLast(IMAGE);
	}

	public static SavedMediaInfo findLastVideo() {
		return findLast(VIDEO);
	}

	private static SavedMediaInfo findLast(String extension) {
		File last = null;
		File[] files = folder().listFiles();
		// listFiles returns null when the folder can't be listed; then nothing is found and null
		// is returned.
		if (files != null) {
			for (File file : files) {
				// Because the comparison uses >=, a later-listed file with an equal time replaces
				// the earlier one.
				if (file.getName().endsWith(extension) && (last == null || file.lastModified() >= last.lastModified()))
					last = file;
			}
		}
		return last == null ? null : new SavedMediaInfo(last.getPath(), Uri.fromFile(last));
	}
}
