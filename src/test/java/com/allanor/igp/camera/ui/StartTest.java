/*
 * Checks the first screen: capture mode with its controls shown, how the controls rotate on new
 * orientation readings, and how back leaves the app for unpaid and paid users.
 */
package com.allanor.igp.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.allanor.igp.camera.CameraActivity;
import com.allanor.igp.camera.DimenResIds;
import com.allanor.igp.camera.TestApp;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.ui.rotate.RotateUtils;
import com.android.vending.billing.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsTheCaptureUiAndItAnswers() {
		CameraActivity activity = TestApp.start();
		CameraUi ui = activity.getCameraUi();
		assertTrue(activity.isPhotoCaptureMode());
		// isShown also needs every parent to be visible, so each control must be actually on
		// screen.
		for (int id : new int[] { ViewIds.btn_effect, ViewIds.btn_mode, ViewIds.btn_open_photos_submenu,
				ViewIds.btn_recording_switcher, ViewIds.receiver_capture, ViewIds.setting_panel })
			assertTrue(activity.findViewById(id).isShown());
		assertEquals(View.VISIBLE, ui.zoomView.getVisibility());
		activity.findViewById(ViewIds.btn_effect).performClick();
		assertTrue(ui.effectsPanel.isOpen());
	}

	@Test
	public void aNewOrientationRotatesTheControls() {
		CameraActivity activity = TestApp.start();
		// Calls the sensor listener directly. 90 degrees gives orientation 1 and 180 gives 2,
		// counted in quarter turns.
		activity.getSensorListener().onOrientationChanged(90);
		assertEquals(1, RotateUtils.getOrientation());
		// Turned a quarter, the settings list takes its width dimension as its height.
		assertEquals((int) activity.getResources().getDimension(DimenResIds.settings_list_width),
				activity.findViewById(ViewIds.settings_layout).getLayoutParams().height);
		activity.getSensorListener().onOrientationChanged(180);
		assertEquals(2, RotateUtils.getOrientation());
	}

	@Test
	public void backOnTheCameraScreenExitsAfterTheAdUnlessAdFree() {
		CameraActivity activity = TestApp.start();
		// Back on the camera screen is consumed and finishes the activity; one log under tag b_2
		// is expected while unpaid.
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(1, ShadowLog.getLogsForTag("b_2").size());

		// Logs are cleared so only the second launch counts; with paid set, no b_2 log may appear.
		ShadowLog.clear();
		activity = TestApp.start();
		AppStore.setPaid(true);
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("b_2").isEmpty());
	}
}
