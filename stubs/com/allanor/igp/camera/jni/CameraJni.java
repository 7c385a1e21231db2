/*
 * Keeps the shader id, texture ids and three parameters it is given; writes pictures and recorded
 * frames straight to files, deleting a cancelled recording's file; copies a video until a finish
 * request; and reports playback position as milliseconds since playVideo, or 0 once stopped.
 */
package com.allanor.igp.camera.jni;

import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the native renderer and encoder, which are not rebuilt here. It keeps what it is
 * given (shader, textures, parameters, the files it writes or plays) and writes each output file
 * from the bytes or the file it is handed, without drawing any effect.
 */
public final class CameraJni {
	public static int shaderId = -1;
	public static final int[] textureIds = { -1, -1 };
	public static final float[] parameters = new float[3];

	private static OutputStream encoder;
	private static String encodingPath;
	private static volatile boolean encodingCancelled;
	private static volatile boolean finishFilteringRequested;
	private static String playingPath;
	private static long playStart;

	private CameraJni() {
	}

	public static void setEffectShaderId(int id) {
		shaderId = id;
	}

	public static void setEffectTextureId(int textureId, int slot) {
		textureIds[slot] = textureId;
	}

	public static void setEffectParameters(float param0, float param1, float param2) {
		parameters[0] = param0;
		parameters[1] = param1;
		parameters[2] = param2;
	}

	/** Writes a picture from its JPEG bytes. */
	public static void savePicture(byte[] jpeg, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(jpeg);
		} finally {
			out.close();
		}
	}

	public static synchronized void startRecording(String path) throws IOException {
		encodingCancelled = false;
		encodingPath = path;
		encoder = new FileOutputStream(path);
	}

	/** Appends a preview frame to the video being recorded. */
	public static synchronized void encodeFrame(byte[] frame) throws IOException {
		if (encoder != null)
			encoder.write(frame);
	}

	/** Closes the recorded video; returns false, with no file left, when the encoding was cancelled. */
	public static synchronized boolean finishEncoding() throws IOException {
		if (encoder != null) {
			encoder.close();
			encoder = null;
		}
		if (encodingCancelled)
			new File(encodingPath).delete();
		return !encodingCancelled;
	}

	public static void cancelEncoding() {
		encodingCancelled = true;
		if (encodingPath != null)
			new File(encodingPath).delete();
	}

	/** Copies the video, stopping early once requestFinishFiltering has been called since it began. */
	public static void filterVideo(String inPath, String outPath) throws IOException {
		finishFilteringRequested = false;
		OutputStream out = new FileOutputStream(outPath);
		try {
			if (inPath != null) {
				InputStream in = new FileInputStream(inPath);
				try {
					byte[] buffer = new byte[4096];
					int n;
					while (!finishFilteringRequested && (n = in.read(buffer)) > 0)
						out.write(buffer, 0, n);
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
	}

	public static void requestFinishFiltering() {
		finishFilteringRequested = true;
	}

	public static void playVideo(String path) {
		playingPath = path;
		playStart = SystemClock.uptimeMillis();
	}

	public static void stopVideo() {
		playingPath = null;
	}

	/** The playback position in milliseconds. */
	public static int getVideoPos() {
		return playingPath == null ? 0 : (int) (SystemClock.uptimeMillis() - playStart);
	}
}
