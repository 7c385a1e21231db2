/*
 * Shared launcher for the Robolectric tests. It registers a back and a front camera with
 * ShadowCamera, sets the store to unpaid, builds and sets up CameraActivity, then runs the main
 * looper until idle so that posted work is done before a test checks anything.
 */
package com.allanor.igp.camera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.vending.billing.AppStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the launcher activity as the host would, with a back and a front camera.
 */
public final class TestApp {
	private TestApp() {
	}

	public static ActivityController<CameraActivity> launch() {
		for (int facing : new int[] { Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT }) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			// The facing constant is used as the camera id, so the back camera is id 0 and the
			// front camera is id 1.
			ShadowCamera.addCameraInfo(facing, info);
		}
		AppStore.setPaid(false);
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
		idle();
		return controller;
	}

	public static CameraActivity start() {
		return launch().get();
	}

	public static boolean key(CameraActivity activity, int keyCode) {
		// Sends only the down event, straight to onKeyDown without going through the window, and
		// returns whether the activity consumed it.
		return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
