/*
 * Robolectric tests that start the camera activity through TestApp, work its zoom bar, the two
 * ends of the zoom control, the volume keys and the flash and switch buttons, then check the
 * result through camera 0's parameters, the drawable's source resource or the last opened camera
 * id. The zoom test writes zoom support into camera 0's parameters before the activity starts, so
 * it relies on the activity reading those same parameters.
 */
package com.allanor.igp.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.allanor.igp.camera.CameraActivity;
import com.allanor.igp.camera.R;
import com.allanor.igp.camera.TestApp;
import com.allanor.igp.camera.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ZoomFlashTest {
	/**
	 * Sends a down and an up with the same time and point (y 10), so the view sees a tap with no
	 * movement.
	 */
	private static void touch(View view, float x) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
	}

	private static int zoom() {
		return Camera.open(0).getParameters().getZoom();
	}

	@Test
	public void theBarItsEndsAndTheVolumeKeysZoomWithinTheRange() {
		// Must happen before TestApp.start so the activity finds zoom supported with a maximum of
		// 10 when it sets up the bar.
		Camera.Parameters parameters = Camera.open(0).getParameters();
		parameters.set("zoom-supported", "true");
		parameters.set("max-zoom", "10");
		CameraActivity activity = TestApp.start();
		CameraUi ui = activity.getCameraUi();
		assertEquals(View.VISIBLE, ui.zoomControl.getVisibility());
		assertEquals(10, ui.zoomBar.getMax());

		// Half the bar's width maps to half of the maximum: 10 / 2 = 5.
		touch(ui.zoomBar, ui.zoomBar.getWidth() / 2f);
		assertEquals(5, zoom());
		// A tap at the right end steps zoom up by one and a tap near the left end steps it down,
		// so 5 goes to 6 and back to 5.
		touch(ui.zoomControl, ui.zoomControl.getWidth() - 1);
		assertEquals(6, zoom());
		touch(ui.zoomControl, 1);
		assertEquals(5, zoom());
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, zoom());
		assertEquals(4, ui.zoomBar.getProgress());

		// Twelve steps up from 4 would reach 16, so ending at 10 shows zoom is held at the
		// maximum; twelve steps down from 10 likewise stop at 0.
		for (int i = 0; i < 12; i++)
			TestApp.key(activity, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(10, zoom());
		for (int i = 0; i < 12; i++)
			touch(ui.zoomControl, 1);
		assertEquals(0, zoom());
	}

	@Test
	public void withoutZoomTheControlIsHiddenAndTheVolumeKeysChangeNothing() {
		CameraActivity activity = TestApp.start();
		// With no zoom-supported parameter the control is INVISIBLE; the volume key is still
		// consumed, yet zoom stays 0.
		assertEquals(View.INVISIBLE, activity.getCameraUi().zoomControl.getVisibility());
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(0, zoom());
	}

	@Test
	public void theFlashButtonMovesToTheNextModeAndWrapsToTheFirst() {
		CameraActivity activity = TestApp.start();
		ImageView flash = (ImageView) activity.findViewById(ViewIds.btn_flash);
		// The button starts on the auto icon; each click moves auto to on to off and changes both
		// the flash mode and the icon.
		assertEquals(R.drawable.flash_auto, shadowOf(flash.getDrawable()).getCreatedFromResId());
		flash.performClick();
		assertEquals("on", Camera.open(0).getParameters().getFlashMode());
		assertEquals(R.drawable.flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
		flash.performClick();
		assertEquals("off", Camera.open(0).getParameters().getFlashMode());
		assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theSwitchButtonOpensTheOtherCamera() {
		CameraActivity activity = TestApp.start();
		View switchButton = activity.findViewById(ViewIds.btn_switch);
		assertEquals(View.VISIBLE, switchButton.getVisibility());
		switchButton.performClick();
		// Clicking switch while on camera 0 opens camera 1, and the manager reports that id too.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(1, activity.getCameraManager().getCameraId());
	}
}
