/*
 * Drives one android.hardware.Camera at a time, chosen by cameraId, which cycles through the
 * device's cameras. open and release bracket every other call: all methods except release and
 * stopPreview read the open camera and need it non-null. The order of the pref_flash_values array
 * decides both getFlashModeIndex and the order in which nextFlashMode cycles. setFlashMode stores
 * the chosen mode under FLASH_MODE so that open can apply it again.
 */
package com.allanor.igp.camera;

import android.content.Context;
import android.hardware.Camera;

import com.allanor.igp.camera.utils.Prefs;

import java.util.Arrays;
import java.util.List;

/**
 * Opens and releases the camera, and sets its zoom and flash mode. The flash mode is saved and
 * applied again whenever a camera opens.
 */
public class CameraManager {
	static final String FLASH_MODE = "flash_mode";

	private final List<String> flashValues;
	private Camera camera;
	private int cameraId;

	public CameraManager(Context context) {
		// This array fixes the order of flash modes for indexing and cycling.
		flashValues = Arrays.asList(context.getResources().getStringArray(PrefResIds.pref_flash_values));
	}

	public void open() {
		// cameraId persists across release, so reopening after a pause returns to the last chosen
		// camera.
		camera = Camera.open(cameraId);
		String flashMode = Prefs.getString(FLASH_MODE);
		// A saved mode the opened camera lacks is skipped, and the camera keeps its own default;
		// on a camera listing no flash modes, every saved mode is skipped.
		if (flashMode != null && getSupportedFlashModes().contains(flashMode)) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(flashMode);
			camera.setParameters(parameters);
		}
	}

	public void release() {
		// A second call finds null and does nothing.
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public CameraSettings getSettings() {
		return new CameraSettings(camera.getParameters());
	}

	public boolean hasOtherCamera() {
		return Camera.getNumberOfCameras() > 1;
	}

	/** Reopens on the next camera. */
	public void switchCamera() {
		release();
		// With two cameras the id goes 0, 1, 0; with one it stays 0.
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		open();
	}

	public int getCameraId() {
		return cameraId;
	}

	public int getZoomMin() {
		return 0;
	}

	public int getZoomMax() {
		Camera.Parameters parameters = camera.getParameters();
		return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
	}

	public int getZoom() {
		return camera.getParameters().getZoom();
	}

	/** Kept within getZoomMin()..getZoomMax(). */
	public void setZoom(int zoom) {
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.isZoomSupported()) {
			// Clamped: with a maximum of 30, a request for 45 sets 30 and one for -5 sets 0.
			parameters.setZoom(Math.max(getZoomMin(), Math.min(getZoomMax(), zoom)));
			camera.setParameters(parameters);
		}
	}

	public List<String> getSupportedFlashModes() {
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		// Never null: with no flash modes this returns an empty list, so contains is always false.
		return modes != null ? modes : Arrays.<String>asList();
	}

	/** The current flash mode's index in pref_flash_values; 0 (off) without flash. */
	public int getFlashModeIndex() {
		// indexOf gives -1 for a mode missing from the array, and max turns that into 0.
		return Math.max(0, flashValues.indexOf(camera.getParameters().getFlashMode()));
	}

	public void setFlashMode(String mode) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
		Prefs.putString(FLASH_MODE, mode);
	}

	/** Moves to the next supported mode in pref_flash_values' order, from the last to the first. */
	public void nextFlashMode() {
		List<String> supported = getSupportedFlashModes();
		int current = getFlashModeIndex();
		// Tries each following index once, wrapping around: with three values and current index 2
		// it checks 0, then 1, then 2 again; if none is supported, nothing changes.
		for (int i = 1; i <= flashValues.size(); i++) {
			String mode = flashValues.get((current + i) % flashValues.size());
			if (supported.contains(mode)) {
				setFlashMode(mode);
				return;
			}
		}
	}

	public void startPreview() {
		camera.startPreview();
	}

	/** Does nothing once the camera is released, as when a recording finishes after onPause. */
	public void stopPreview() {
		if (camera != null)
			camera.stopPreview();
	}

	public void setPreviewCallback(Camera.PreviewCallback callback) {
		camera.setPreviewCallback(callback);
	}

	public void autoFocus(Camera.AutoFocusCallback callback) {
		camera.autoFocus(callback);
	}

	public void takePicture(Camera.PictureCallback jpeg) {
		// Only the JPEG callback is given; the shutter and raw callbacks are null.
		camera.takePicture(null, null, jpeg);
	}
}
