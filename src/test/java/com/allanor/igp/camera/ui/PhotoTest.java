/*
 * Drives photo capture, review, saving, viewing and picking through real touches and clicks. A
 * photo is taken only after the shadow camera's autofocus callback reports success; after that the
 * activity is in photo review.
 */
package com.allanor.igp.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.allanor.igp.camera.CameraActivity;
import com.allanor.igp.camera.R;
import com.allanor.igp.camera.TestApp;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.utils.SavedMediaInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	private CameraActivity activity = TestApp.start();
	private CameraUi ui = activity.getCameraUi();

	/** A touch on the settings drawer's handle, dx from the capture button's middle. */
	private void touchCapture(int action, int dx) {
		// The events go through the decor view, so normal hit testing decides whether the capture
		// button or the handle around it gets them. Positions are the button's centre in window
		// coordinates, moved dx to the side.
		int[] at = new int[2];
		ui.captureButton.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
				at[0] + ui.captureButton.getWidth() / 2 + dx, at[1] + ui.captureButton.getHeight() / 2, 0));
	}

	private void takePhoto() {
		touchCapture(MotionEvent.ACTION_DOWN, 0);
		touchCapture(MotionEvent.ACTION_UP, 0);
		// Capture waits on autofocus; reporting success here lets the photo be taken.
		shadowOf(activity.getCameraManager().getCamera()).invokeAutoFocusCallback(true, null);
	}

	private View submenuButton(int id) {
		// Each call opens the submenu again and looks up the button in the most recent popup
		// window.
		activity.findViewById(ViewIds.btn_open_photos_submenu).performClick();
		return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void theCaptureButtonTakesAPhotoAndReviewsIt() {
		touchCapture(MotionEvent.ACTION_DOWN, 0);
		// Between down and up, the button shows its pressed image, and it goes back to normal on
		// release.
		assertEquals(R.drawable.capture_btn_pressed, shadowOf(ui.captureButton.getDrawable()).getCreatedFromResId());
		touchCapture(MotionEvent.ACTION_UP, 0);
		assertEquals(R.drawable.capture_btn, shadowOf(ui.captureButton.getDrawable()).getCreatedFromResId());
		shadowOf(activity.getCameraManager().getCamera()).invokeAutoFocusCallback(true, null);
		assertTrue(activity.isPhotoReviewMode());
		assertTrue(new File(activity.getLastImage().getPath()).exists());
		assertEquals(View.VISIBLE, ui.shareButtonLayout.getVisibility());
	}

	@Test
	public void aTouchOnTheHandleBesideTheCaptureButtonDoesNotCapture() {
		// A touch one button width to the left lands beside the button, on the handle, and must
		// not request autofocus, so no capture starts.
		touchCapture(MotionEvent.ACTION_DOWN, -ui.captureButton.getWidth());
		touchCapture(MotionEvent.ACTION_UP, -ui.captureButton.getWidth());
		assertFalse(shadowOf(activity.getCameraManager().getCamera()).hasRequestedAutoFocus());
	}

	@Test
	public void theReviewedPhotoIsSavedWithTheEffectAndCaptureComesBack() {
		takePhoto();
		SavedMediaInfo taken = activity.getLastImage();
		// In review, the effect button reveals the save button. Saving writes a new file, so the
		// last image path changes.
		activity.findViewById(ViewIds.btn_effect).performClick();
		View save = activity.findViewById(ViewIds.btn_save_picture);
		assertTrue(save.isShown());
		save.performClick();
		assertNotEquals(taken.getPath(), activity.getLastImage().getPath());
		assertTrue(new File(activity.getLastImage().getPath()).exists());
		activity.findViewById(ViewIds.btn_camera_mode).performClick();
		assertTrue(activity.isPhotoCaptureMode());

		takePhoto();
		// The first back in review is consumed; after the second back, the activity is in capture
		// mode again.
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_BACK));
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isPhotoCaptureMode());
	}

	@Test
	public void viewOpensTheLastPhotoAndNothingWithoutOne() {
		// With no photo taken in this test, view starts no activity.
		submenuButton(ViewIds.btn_view_photo).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		takePhoto();
		activity.leaveCurrentMode();
		submenuButton(ViewIds.btn_view_photo).performClick();
		// After a photo, view starts ACTION_VIEW on the last image's URI.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(activity.getLastImage().getUri(), view.getData());
	}

	@Test
	public void aSelectedPictureIsReviewedAndACancelledPickChangesNothing() throws Exception {
		submenuButton(ViewIds.btn_select_picture).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals("image/*", pick.getType());
		// A cancelled pick with null data leaves the activity in capture mode.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isPhotoCaptureMode());

		// An empty temporary jpg is enough for the picked file to be reviewed.
		File picture = File.createTempFile("picked", ".jpg");
		new FileOutputStream(picture).close();
		submenuButton(ViewIds.btn_select_picture).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		assertTrue(activity.isPhotoReviewMode());
	}
}
