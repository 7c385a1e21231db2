/*
 * Runs the camera screen as a small state machine: mode holds one of the four MODE_ constants, and
 * only enterCapture and enterReview change it, moving the preview, submenus, zoom view and share
 * panel along with it. The camera's lifetime follows onResume and onPause through CameraManager.
 * CameraUi and its listeners call back into public methods such as capture, leaveCurrentMode and
 * switchCaptureMode. Slow work, such as finishing an encode or filtering a video, runs on a plain
 * worker thread that never writes the flags itself; results come back through runOnUiThread or the
 * main-looper handler. The same handler drives the one-second recording clock and the half-second
 * playback clock.
 */
package com.allanor.igp.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.allanor.igp.camera.a.CameraEffect;
import com.allanor.igp.camera.jni.CameraJni;
import com.allanor.igp.camera.ui.CameraUi;
import com.allanor.igp.camera.ui.EffectController;
import com.allanor.igp.camera.ui.widget.ShareItem;
import com.allanor.igp.camera.utils.CameraSensorListener;
import com.allanor.igp.camera.utils.LastMedia;
import com.allanor.igp.camera.utils.Prefs;
import com.allanor.igp.camera.utils.SavedMediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The camera screen, in one of four modes: photo capture (the start), video capture, photo review
 * and video review. The camera is open while the activity is resumed.
 */
public abstract class AbstractCameraActivity extends Activity {
	/**
	 * onResume starts the preview only in the two capture modes; enterReview stops it.
	 */
	static final int MODE_PHOTO_CAPTURE = 0;
	static final int MODE_VIDEO_CAPTURE = 1;
	static final int MODE_PHOTO_REVIEW = 2;
	static final int MODE_VIDEO_REVIEW = 3;
	/**
	 * Request codes for selectMedia; onActivityResult treats every code but REQUEST_VIDEO as a
	 * picture.
	 */
	static final int REQUEST_PICTURE = 1;
	static final int REQUEST_VIDEO = 2;

	/**
	 * Bound to the main looper, so its messages and the posted timers run on the UI thread, in
	 * turn with the lifecycle callbacks.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1003) {
				// the control bar is inflated
				cameraUi.initListeners();
				cameraUi.setCaptureEnabled(true);
				enterCapture(mode);
			} else if (msg.what == 1010) {
				// the filtered video is ready
				filtering = false;
				// Reads lastMedia, which this class never assigns, so the sender of this message
				// must set it first; it becomes both the last video and the reviewed media.
				setLastVideo(lastMedia);
				enterReview(MODE_VIDEO_REVIEW, lastMedia);
			}
		}
	};
	SavedMediaInfo lastMedia;
	CameraEffect currentEffect;
	/**
	 * Holds the effect name and position of the video being filtered; each filterVideo call
	 * restarts it.
	 */
	final VideoProcessor videoProcessor = new VideoProcessor();

	private CameraManager cameraManager;
	private EffectController effectController;
	private CameraSensorListener sensorListener;
	private CameraUi cameraUi;
	/**
	 * Survives pause and resume, so onResume comes back into the same mode rather than photo
	 * capture.
	 */
	private int mode = MODE_PHOTO_CAPTURE;
	/**
	 * The media on show in a review mode, null in capture; uriOf(reviewed) feeds sharing and
	 * savePicture().
	 */
	private SavedMediaInfo reviewed;
	private SavedMediaInfo lastImage;
	private SavedMediaInfo lastVideo;
	/**
	 * True from a successful startRecording until stopRecording; encoding is then true until the
	 * worker's finishEncoding returns, and capture refuses a new recording meanwhile.
	 */
	private boolean recording;
	private boolean encoding;
	/**
	 * True from filterVideo until message 1010 arrives or filtering fails; capture ignores the
	 * button meanwhile.
	 */
	private boolean filtering;
	private String recordingPath;
	/**
	 * Elapsed time is measured from this uptimeMillis value, e.g. 65000 ms after the start the
	 * time view receives 65000.
	 */
	private long recordingStart;

	/**
	 * Reposts itself every second while recording; once stopRecording clears the flag, the next
	 * run posts nothing and the chain ends.
	 */
	private final Runnable recordingTimer = new Runnable() {
		@Override
		public void run() {
			if (recording) {
				cameraUi.setRecordingTime(SystemClock.uptimeMillis() - recordingStart);
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Every half second while the video plays, it passes the native playback position to the time
	 * view; the first run that finds playback over stops the native video and ends the chain.
	 */
	private final Runnable playbackTimer = new Runnable() {
		@Override
		public void run() {
			if (isVideoPlaying()) {
				cameraUi.updateVideoTime(CameraJni.getVideoPos());
				handler.postDelayed(this, 500);
			} else {
				CameraJni.stopVideo();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Prefs.init(this);
		setContentView(LayoutIds.main);
		cameraManager = new CameraManager(this);
		effectController = new EffectController(this);
		// The effects list must not be empty, or get(0) throws; the first effect reaches the
		// shader before any UI exists.
		setCurrentEffect(effectController.getEffects().get(0));
		sensorListener = new CameraSensorListener(this);
		cameraUi = new CameraUi(this, getResources().getDisplayMetrics());
		// CameraUi receives the sensor events, so both objects must exist before they are wired
		// together.
		sensorListener.setListener(cameraUi);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera opens first, since applyCaptureState reads its parameters through
		// getSettings.
		cameraManager.open();
		cameraUi.applyCaptureState(cameraManager.getSettings(), cameraManager.hasOtherCamera());
		// once, with the camera open: the zoom bar reads its range
		cameraUi.inflateControlBar();
		if (isPhotoCaptureMode() || isVideoCaptureMode())
			cameraManager.startPreview();
		sensorListener.enable();
		cameraUi.onResumeCapture();
	}

	@Override
	protected void onPause() {
		// Stopped before cameraManager.release, because stopRecording clears the preview callback,
		// which needs the open camera.
		if (recording)
			stopRecording();
		sensorListener.disable();
		cameraManager.release();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		cameraUi.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// CameraUi sees each key first; the default handling runs only when it returns false.
		return cameraUi.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return cameraUi.handleTouch(event) || super.onTouchEvent(event);
	}

	public CameraUi getCameraUi() {
		return cameraUi;
	}

	public EffectController getEffectController() {
		return effectController;
	}

	public CameraSensorListener getSensorListener() {
		return sensorListener;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraEffect getCurrentEffect() {
		return currentEffect;
	}

	/** Makes the effect current and hands it to the renderer. */
	public void setCurrentEffect(CameraEffect effect) {
		currentEffect = effect;
		effect.applyToShader();
	}

	public boolean shouldResetCaptureButton() {
		return !recording;
	}

	public int getFlashModeIndex() {
		return cameraManager.getFlashModeIndex();
	}

	public void trackEvent(String event) {
		// Only logs under the Tracker tag; nothing leaves the device here.
		Log.i("Tracker", event);
	}

	public boolean isPhotoCaptureMode() {
		return mode == MODE_PHOTO_CAPTURE;
	}

	public boolean isVideoCaptureMode() {
		return mode == MODE_VIDEO_CAPTURE;
	}

	public boolean isPhotoReviewMode() {
		return mode == MODE_PHOTO_REVIEW;
	}

	public boolean isVideoReviewMode() {
		return mode == MODE_VIDEO_REVIEW;
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isEncoding() {
		return encoding;
	}

	public boolean isFiltering() {
		return filtering;
	}

	/** The video plays while its time view counts. */
	public boolean isVideoPlaying() {
		return isVideoReviewMode() && cameraUi.getVideoTimeLevel() > 0;
	}

	public SavedMediaInfo getLastImage() {
		return lastImage;
	}

	public void setLastImage(SavedMediaInfo info) {
		lastImage = info;
	}

	public void showLastImage(SavedMediaInfo info) {
		show(info, "image/*");
	}

	public SavedMediaInfo getLastVideo() {
		return lastVideo;
	}

	public void setLastVideo(SavedMediaInfo info) {
		lastVideo = info;
	}

	public void showLastVideo(SavedMediaInfo info) {
		show(info, "video/*");
	}

	private void show(SavedMediaInfo info, String type) {
		// The read grant lets the viewing app open a content URI it holds no permission for.
		startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uriOf(info), type)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
	}

	private static Uri uriOf(SavedMediaInfo info) {
		// Prefers the stored URI, which picked gallery items carry; otherwise it builds a file URI
		// from the path, which must then be non-null.
		return info.getUri() != null ? info.getUri() : Uri.fromFile(new File(info.getPath()));
	}

	/** Each share item is set up for the reviewed media. */
	public void prepareShareItems(List<ShareItem> items) {
		for (ShareItem item : items)
			item.prepare(uriOf(reviewed), isVideoReviewMode() ? "video/mp4" : "image/jpeg");
	}

	private void enterCapture(int captureMode) {
		mode = captureMode;
		// Clearing reviewed ends the review, and the share panel goes with it.
		reviewed = null;
		cameraUi.setSharePanelVisible(false);
		cameraUi.showSubmenus();
		if (captureMode == MODE_PHOTO_CAPTURE)
			cameraUi.showPhotoSubmenu();
		else
			cameraUi.showVideoSubmenu();
		cameraUi.showZoomView(true);
		cameraManager.startPreview();
	}

	private void enterReview(int reviewMode, SavedMediaInfo media) {
		mode = reviewMode;
		reviewed = media;
		cameraManager.stopPreview();
		cameraUi.hideZoomView(true);
		cameraUi.hideSubmenus();
		if (reviewMode == MODE_PHOTO_REVIEW) {
			cameraUi.showCameraMode();
		} else {
			cameraUi.showRecordingMode();
			// Video review plays the file natively and runs the time view from the metadata
			// duration; removing playbackTimer before posting keeps a second review from running
			// two chains.
			CameraJni.playVideo(media.getPath());
			cameraUi.startVideoTimer(cameraManager.getCameraId() == 0, durationOf(media.getPath()), 0);
			handler.removeCallbacks(playbackTimer);
			handler.post(playbackTimer);
		}
		cameraUi.setSharePanelVisible(true);
	}

	/** The video's length in milliseconds, from its metadata; 0 where none can be read. */
	private static long durationOf(String path) {
		// Any RuntimeException yields 0, such as a bad path, or a missing duration key that leaves
		// parseLong with null; the retriever is released either way.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				Log.e("Camera", "releasing the metadata retriever failed", e);
			}
		}
	}

	/** Photo review and video capture go back to photo capture, video review to video capture. */
	public void leaveCurrentMode() {
		// In photo capture nothing happens; video review goes through leaveVideoReview so the
		// native player stops first.
		if (isVideoReviewMode())
			leaveVideoReview();
		else if (!isPhotoCaptureMode())
			enterCapture(MODE_PHOTO_CAPTURE);
	}

	public void leaveVideoReview() {
		// Playback stops before the capture preview restarts.
		CameraJni.stopVideo();
		enterCapture(MODE_VIDEO_CAPTURE);
	}

	public void switchCaptureMode() {
		// Leaving video capture waits until no recording runs and no encode is finishing; the
		// review modes are left unchanged.
		if (isPhotoCaptureMode())
			enterCapture(MODE_VIDEO_CAPTURE);
		else if (isVideoCaptureMode() && !recording && !encoding)
			enterCapture(MODE_PHOTO_CAPTURE);
	}

	public void switchCamera() {
		// The new camera may differ in zoom and flash support, so the UI is rebuilt from its
		// settings before the preview restarts.
		cameraManager.switchCamera();
		cameraUi.applyCaptureState(cameraManager.getSettings(), cameraManager.hasOtherCamera());
		cameraManager.startPreview();
	}

	/** The capture button: a photo, start or stop recording, or filter the reviewed video. */
	public void capture() {
		// Branch order matters: in video capture a running recording is stopped first, and a new
		// one starts only once the previous encode has finished; in photo capture the picture is
		// taken by the autofocus callback, not here.
		if (isPhotoCaptureMode())
			cameraManager.autoFocus(cameraUi.getAutoFocusCallback());
		else if (isVideoCaptureMode() && recording)
			stopRecording();
		else if (isVideoCaptureMode() && !encoding)
			startRecording();
		else if (isVideoReviewMode() && !filtering)
			filterVideo();
	}

	public void takePicture() {
		cameraManager.takePicture(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// A null info means saving failed, so the mode stays photo capture.
				SavedMediaInfo info = savePicture(data);
				if (info != null)
					enterReview(MODE_PHOTO_REVIEW, info);
			}
		});
	}

	/** Writes the JPEG through the renderer, with the current effect, as the new last image. */
	private SavedMediaInfo savePicture(byte[] jpeg) {
		try {
			// lastImage changes only when the native save returns normally; an IOException leaves
			// it as it was and returns null.
			File file = LastMedia.newFile(LastMedia.IMAGE);
			CameraJni.savePicture(jpeg, file.getPath());
			lastImage = LastMedia.create(file.getPath(), this, currentEffect.getLabel(getResources()));
			return lastImage;
		} catch (IOException e) {
			Log.e("Camera", "saving the picture failed", e);
			return null;
		}
	}

	/** Saves the reviewed photo with the current effect, and reviews the saved one. */
	public void savePicture() {
		try {
			// Reads the whole reviewed file through the content resolver, which accepts both the
			// content and file URIs that uriOf returns, and saves it again as a new image;
			// reviewed then points at the copy, and the mode stays photo review.
			InputStream in = getContentResolver().openInputStream(uriOf(reviewed));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies up to 4096 bytes at a time until read reports the end.
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			in.close();
			SavedMediaInfo info = savePicture(bytes.toByteArray());
			if (info != null)
				reviewed = info;
		} catch (IOException e) {
			Log.e("Camera", "reading the picture failed", e);
		}
	}

	private void startRecording() {
		try {
			// If the file or the native recorder cannot be set up, nothing changes: recording
			// stays false and no timer starts.
			recordingPath = LastMedia.newFile(LastMedia.VIDEO).getPath();
			CameraJni.startRecording(recordingPath);
		} catch (IOException e) {
			Log.e("Camera", "recording failed", e);
			return;
		}
		recording = true;
		recordingStart = SystemClock.uptimeMillis();
		// While this callback is set, every preview frame goes to the encoder; a frame that fails
		// is logged and skipped, and the recording goes on.
		cameraManager.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				try {
					CameraJni.encodeFrame(data);
				} catch (IOException e) {
					Log.e("Camera", "encoding a frame failed", e);
				}
			}
		});
		// Removing the timer before posting keeps a single chain running.
		handler.removeCallbacks(recordingTimer);
		handler.post(recordingTimer);
	}

	/**
	 * The encoder finishes on a worker thread; a finished video is reviewed, a cancelled one
	 * leaves no file.
	 */
	public void stopRecording() {
		// The flags switch at once on the UI thread, so capture ignores the button until the
		// encode ends; clearing the callback stops frames reaching the encoder while it finishes.
		recording = false;
		encoding = true;
		cameraManager.setPreviewCallback(null);
		// Copied to a final local for the anonymous classes; it names this recording's file even
		// if recordingPath changes later.
		final String path = recordingPath;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CameraJni.finishEncoding();
				} catch (IOException e) {
					Log.e("Camera", "encoding failed", e);
				}
				// Back on the UI thread whether or not finishEncoding threw: encoding is cleared
				// in every case, and only an existing file becomes the last video.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						encoding = false;
						if (new File(path).exists()) {
							lastVideo = LastMedia.create(path, AbstractCameraActivity.this,
									currentEffect.getLabel(getResources()));
							enterReview(MODE_VIDEO_REVIEW, lastVideo);
						}
					}
				});
			}
		}).start();
	}

	/** Filters the reviewed video with the current effect on a worker thread. */
	private void filterVideo() {
		filtering = true;
		videoProcessor.start(currentEffect.getName());
		// Taken now, on the UI thread, so the worker filters the video that was under review when
		// the button was pressed.
		final String in = reviewed.getPath();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The start runnable goes to the UI thread before the native filter runs; on
				// success the finish runnable gets the output path, and on IOException only the
				// flag is reset, leaving the mode unchanged.
				runOnUiThread(new FilterStartRunnable(AbstractCameraActivity.this));
				try {
					String out = LastMedia.newFile(LastMedia.VIDEO).getPath();
					CameraJni.filterVideo(in, out);
					runOnUiThread(new FilterFinishRunnable(AbstractCameraActivity.this, out));
				} catch (IOException e) {
					Log.e("Camera", "filtering failed", e);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							filtering = false;
						}
					});
				}
			}
		}).start();
	}

	/** Asks the gallery for a picture or a video to review. */
	public void selectMedia(boolean video) {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(video ? "video/*" : "image/*"),
				video ? REQUEST_VIDEO : REQUEST_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or one without a data URI, leaves the mode unchanged.
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		// The content URI is kept next to the path, which pathOf may leave null.
		SavedMediaInfo info = new SavedMediaInfo(pathOf(data.getData()), data.getData());
		enterReview(requestCode == REQUEST_VIDEO ? MODE_VIDEO_REVIEW : MODE_PHOTO_REVIEW, info);
	}

	/** The file behind a picked URI, or null when the gallery does not tell. */
	private String pathOf(Uri uri) {
		// file URIs carry the path directly; other URIs are queried for the MediaStore data
		// column, giving null when there is no cursor or no row, and the cursor is always closed.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
