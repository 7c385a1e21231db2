/*
 * Checks the settings drawer: opening it by its handle, choosing a flash mode that persists into a
 * new launch, and how back, menu and an outside touch close it. Taps go through the decor view.
 * After each one, the main looper runs for a second of simulated time so that drawer movement
 * finishes before anything is checked.
 */
package com.allanor.igp.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanor.igp.camera.CameraActivity;
import com.allanor.igp.camera.R;
import com.allanor.igp.camera.TestApp;
import com.allanor.igp.camera.ViewIds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private CameraActivity activity = TestApp.start();
	private CameraUi ui = activity.getCameraUi();

	/**
	 * Down time and event time are the same, and metaState is 0.
	 */
	private static MotionEvent event(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	/** Taps the view at x, y from its top left corner. */
	private void tap(int id, float x, float y) {
		int[] at = new int[2];
		activity.findViewById(id).getLocationInWindow(at);
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y));
		window.dispatchTouchEvent(event(MotionEvent.ACTION_UP, at[0] + x, at[1] + y));
		settle();
	}

	/** Taps the settings drawer's handle at its left end, away from the capture button. */
	private void openSettings() {
		tap(R.id.settings_handle, 5, 5);
	}

	private static void settle() {
		// Runs the main-looper tasks that fall due within the next second of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void chooseFlash(String label) {
		((ViewGroup) activity.findViewById(ViewIds.settings_layout)).getChildAt(0).performClick();
		ViewGroup values = (ViewGroup) activity.findViewById(ViewIds.child_settings_layout);
		// Clicks every child whose text equals label. The list is read after the row click, so it
		// holds the flash values.
		for (int i = 0; i < values.getChildCount(); i++) {
			if (((TextView) values.getChildAt(i)).getText().toString().equals(label))
				values.getChildAt(i).performClick();
		}
	}

	@Test
	public void aFlashModeChosenInTheSettingsIsSetSavedAndReadBack() {
		openSettings();
		// Opening the drawer hides the zoom bar with INVISIBLE, which keeps its space in the
		// layout.
		assertTrue(ui.settingPanel.isExpanded());
		assertTrue(ui.settingsOpen);
		assertEquals(View.INVISIBLE, ui.zoomView.getVisibility());
		chooseFlash("On");
		assertEquals(3, ((ViewGroup) activity.findViewById(ViewIds.child_settings_layout)).getChildCount());
		// Camera 0 is the back camera registered by TestApp. The chosen mode reaches its
		// parameters in lower case.
		assertEquals("on", Camera.open(0).getParameters().getFlashMode());

		// The next line's launch is expected to set on again from the saved choice, overriding
		// auto.
		Camera.open(0).getParameters().setFlashMode("auto");
		TestApp.start();
		assertEquals("on", Camera.open(0).getParameters().getFlashMode());
	}

	@Test
	public void backClosesTheChildDrawerThenTheSettingsThenFallsThrough() {
		openSettings();
		((ViewGroup) activity.findViewById(ViewIds.settings_layout)).getChildAt(0).performClick();
		assertTrue(ui.childSettingsPanel.isExpanded());
		// Back is consumed by closing the child drawer first, and the main drawer stays open.
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_BACK));
		settle();
		assertTrue(ui.childSettingsPanel.isCollapsed());
		assertTrue(ui.settingPanel.isExpanded());
		// The second back collapses the main drawer, hides the child drawer with GONE and shows
		// the zoom bar again.
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		settle();
		assertTrue(ui.settingPanel.isCollapsed());
		assertFalse(ui.settingsOpen);
		assertEquals(View.GONE, ui.childSettingsPanel.getVisibility());
		assertEquals(View.VISIBLE, ui.zoomView.getVisibility());
		// With nothing open, back finishes the activity.
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuOrATouchElsewhereClosesTheSettings() {
		openSettings();
		// Menu is consumed and collapses the open drawer.
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_MENU));
		assertTrue(ui.settingPanel.isCollapsed());
		openSettings();
		// A down at 5,5 sent straight to the activity's onTouchEvent, not through the window,
		// counts as a touch outside the drawer.
		activity.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		settle();
		assertTrue(ui.settingPanel.isCollapsed());
	}

	@Test
	public void tapsOnTheOpenListsEmptyPartStayInTheDrawer() {
		openSettings();
		View list = activity.findViewById(ViewIds.settings_layout);
		// Taps near a third of the height at both sides, and at the bottom left, points expected
		// to fall on no list item.
		int w = list.getWidth(), h = list.getHeight();
		for (float[] at : new float[][] { { 5, h / 3 }, { w - 5, h / 3 }, { 5, h - 5 } })
			tap(ViewIds.settings_layout, at[0], at[1]);
		// None of these taps may get through to anything: the mode stays the same, no popup or
		// child drawer opens, and the drawer stays expanded.
		assertTrue(activity.isPhotoCaptureMode());
		assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
		assertTrue(ui.childSettingsPanel.isCollapsed());
		assertTrue(ui.settingPanel.isExpanded());
	}
}
