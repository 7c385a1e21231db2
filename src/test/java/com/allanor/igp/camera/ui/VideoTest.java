/*
 * Drives video recording, encoding, review, playback, filtering, picking and cancelling. Encoding
 * and filtering finish off the main thread, so waitUntil polls in real time while running the main
 * looper. advance moves the looper's clock for timers such as the recording time. A three-byte
 * preview frame fed through the shadow camera makes up the recorded content.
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
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allanor.igp.camera.CameraActivity;
import com.allanor.igp.camera.TestApp;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.utils.SavedMediaInfo;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	private CameraActivity activity = TestApp.start();

	private void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 tries of 5 ms, about five seconds. Each try runs the main looper so results
		// posted back from workers are handled, and the final assert fails the test on timeout.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(5);
			TestApp.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void advance(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String text(int layoutId) {
		// The first child of the layout holds the time text.
		return ((TextView) ((ViewGroup) activity.findViewById(layoutId)).getChildAt(0)).getText().toString();
	}

	private void record() throws InterruptedException {
		// Switches to video only from photo capture, so record also works when already in video
		// capture.
		if (activity.isPhotoCaptureMode())
			activity.findViewById(ViewIds.btn_recording_switcher).performClick();
		// The first capture starts recording, the frame feeds it, and the second capture stops it;
		// the method then waits for review.
		activity.capture();
		shadowOf(activity.getCameraManager().getCamera()).invokePreviewCallback(new byte[] { 1, 2, 3 });
		activity.capture();
		waitUntil(() -> activity.isVideoReviewMode());
	}

	@Test
	public void aRecordedVideoCountsItsTimeAndIsReviewed() throws InterruptedException {
		activity.findViewById(ViewIds.btn_recording_switcher).performClick();
		assertTrue(activity.isVideoCaptureMode());
		assertTrue(activity.findViewById(ViewIds.open_video_submenu_layout).isShown());
		activity.capture();
		assertTrue(activity.isRecording());
		// 2.5 s of looper time shows as 00:02, because TimeFormat drops the half second.
		advance(2500);
		assertEquals("00:02", text(ViewIds.recording_time_layout));
		shadowOf(activity.getCameraManager().getCamera()).invokePreviewCallback(new byte[] { 1, 2, 3 });
		activity.capture();
		assertTrue(activity.isEncoding());
		waitUntil(() -> activity.isVideoReviewMode());
		// The saved file holds exactly the three frame bytes.
		assertEquals(3, new File(activity.getLastVideo().getPath()).length());
		assertTrue(activity.isVideoPlaying());
		advance(1000);
		// One second has played. The length stays 00:00 because, unlike in
		// theReviewShowsTheVideosLength, no duration was registered for this file.
		assertEquals("00:01 / 00:00", text(ViewIds.video_time_layout));
	}

	@Test
	public void backStopsThePlaybackThenLeavesTheReview() throws InterruptedException {
		record();
		// The first back only stops playback and stays in review; the second returns to video
		// capture.
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isVideoPlaying());
		assertTrue(activity.isVideoReviewMode());
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isVideoCaptureMode());
	}

	@Test
	public void theReviewedVideoIsFilteredWithTheEffectAndReviewed() throws InterruptedException {
		record();
		SavedMediaInfo recorded = activity.getLastVideo();
		// In video review, capture starts filtering into a new file, so the last video path
		// changes.
		activity.capture();
		assertTrue(activity.isFiltering());
		waitUntil(() -> !activity.isFiltering());
		assertNotEquals(recorded.getPath(), activity.getLastVideo().getPath());
		assertTrue(activity.isVideoReviewMode());
		// A toast names the new path, and the first Tracker log starts with filter_video_finished
		// and the effect name, Normal.
		assertEquals("Filtered video saved to " + activity.getLastVideo().getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.startsWith("filter_video_finished/Normal/"));
	}

	@Test
	public void backWhileRecordingStopsItAndWhileEncodingCancelsIt() throws InterruptedException {
		activity.findViewById(ViewIds.btn_recording_switcher).performClick();
		activity.capture();
		// Back while recording stops the recording and starts encoding. A second back cancels the
		// encoding, so no last video is left.
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isRecording());
		assertTrue(activity.isEncoding());
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		waitUntil(() -> !activity.isEncoding());
		assertTrue(activity.isVideoCaptureMode());
		assertNull(activity.getLastVideo());
	}

	@Test
	public void backWhileFilteringEndsItEarlyAndStaysInReview() throws InterruptedException {
		record();
		activity.capture();
		// Back during filtering is consumed; filtering still ends and review stays.
		assertTrue(TestApp.key(activity, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> !activity.isFiltering());
		assertTrue(activity.isVideoReviewMode());
	}

	@Test
	public void theVideoSubmenuViewsTheLastVideoAndSelectsOne() throws InterruptedException {
		activity.findViewById(ViewIds.btn_recording_switcher).performClick();
		activity.findViewById(ViewIds.btn_open_videos_submenu).performClick();
		// The popup's content is kept and its buttons are reused later, after the popup has been
		// dismissed.
		View submenu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		submenu.findViewById(ViewIds.btn_view_video).performClick();
		// Nothing has been recorded yet, so view starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		submenu.findViewById(ViewIds.btn_select_video).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals("video/*", pick.getType());
		// A picked file URI leads to review even though no such file exists.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///picked.mp4")));
		assertTrue(activity.isVideoReviewMode());

		// One back stops playback and the next leaves review; the same happens after record.
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		record();
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		submenu.findViewById(ViewIds.btn_view_video).performClick();
		// The kept view button now opens the recorded video.
		assertEquals(activity.getLastVideo().getUri(), shadowOf(activity).getNextStartedActivity().getData());
	}

	private void pick(String uri) {
		// Starts the pick that the following result answers; the picked URI is then reviewed as a
		// video.
		activity.selectMedia(true);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse(uri)));
	}

	@Test
	public void theReviewShowsTheVideosLength() {
		// 65000 ms is registered under the URI's path and shows as 01:05; nothing has played yet,
		// so the time shown is 00:00.
		ShadowMediaMetadataRetriever.addMetadata("/picked.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
		pick("file:///picked.mp4");
		assertEquals("00:00 / 01:05", text(ViewIds.video_time_layout));
	}

	@Test
	public void aFailedFilterEndsAndBackLeavesTheReview() throws InterruptedException {
		// A missing file makes filtering fail. It must still end, and two backs lead back to video
		// capture.
		pick("file:///missing.mp4");
		activity.capture();
		waitUntil(() -> !activity.isFiltering());
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		TestApp.key(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isVideoCaptureMode());
	}
}
