package com.allanor.igp.camera.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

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
		dir.mkdirs();
		return dir;
	}

	/**
	 * A new empty file in the app's folder.
	 */
	public static File newFile(String extension) throws IOException {
		return File.createTempFile(extension.equals(VIDEO) ? "VID_" : "IMG_", extension, folder());
	}

	/**
	 * Adds the saved file to the media store under the given title.
	 */
	public static SavedMediaInfo create(String path, Context context, String label) {
		boolean video = path.endsWith(VIDEO);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, label);
		values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
		Uri uri = context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return new SavedMediaInfo(path, uri != null ? uri : Uri.fromFile(new File(path)));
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
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(extension) && (last == null || file.lastModified() >= last.lastModified()))
					last = file;
			}
		}
		return last == null ? null : new SavedMediaInfo(last.getPath(), Uri.fromFile(last));
	}
}
