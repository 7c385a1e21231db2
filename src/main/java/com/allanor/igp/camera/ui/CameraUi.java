/*
 * Drives the camera screen's on-screen controls: it inflates view stubs on first use, attaches
 * click, touch and drawer listeners, shows or hides buttons and panels for the capture and review
 * modes, and rotates them when the device orientation changes. inflateControlBar must run before
 * initListeners, because initListeners reads the views it finds. Rotation reaches the widgets only
 * after initListeners sets initialized. Flags such as captureUiShown, pendingRefresh,
 * listenersPending and firstStart make repeated show, refresh and setup calls do their work once.
 * Key presses, touches and camera capability updates come in from the activity, and the listener
 * objects built here are each handed this instance.
 */
package com.allanor.igp.camera.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.CameraSettings;
import com.allanor.igp.camera.DimenResIds;
import com.allanor.igp.camera.DrawableIds;
import com.allanor.igp.camera.LayoutIds;
import com.allanor.igp.camera.PrefResIds;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.billing.Billing;
import com.allanor.igp.camera.a.CameraEffect;
import com.allanor.igp.camera.jni.CameraJni;
import com.allanor.igp.camera.ui.anim.ViewAnimations;
import com.allanor.igp.camera.ui.rotate.RotateImageView;
import com.allanor.igp.camera.ui.rotate.RotateLinearLayout;
import com.allanor.igp.camera.ui.rotate.RotateUtils;
import com.allanor.igp.camera.ui.settings.SettingsMenuHelper;
import com.allanor.igp.camera.ui.widget.Panel;
import com.allanor.igp.camera.ui.widget.ShareItem;
import com.allanor.igp.camera.ui.widget.ShareTarget;
import com.allanor.igp.camera.ui.widget.SlidingDrawer;
import com.allanor.igp.camera.ui.widget.SubmenuPopup;
import com.allanor.igp.camera.ui.widget.VideoTimeView;
import com.allanor.igp.camera.ui.widget.ZoomBar;
import com.allanor.igp.camera.utils.CameraSensorListener;
import com.allanor.igp.camera.utils.DeviceChecks;
import com.allanor.igp.camera.utils.FeatureCheck;
import com.allanor.igp.camera.utils.LastMedia;
import com.allanor.igp.camera.utils.OrientationChangeListener;
import com.allanor.igp.camera.utils.Prefs;
import com.allanor.igp.camera.utils.SavedMediaInfo;
import com.allanor.igp.camera.utils.TimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the user controls of the camera.
 */
public class CameraUi implements OrientationChangeListener {

	/**
	 * Owning activity. It supplies the views, resources, mode queries, camera manager and handler
	 * that nearly every method here uses.
	 */
	AbstractCameraActivity activity;

	/**
	 * Indicates whether the listeners are attached and the controls are ready.
	 */
	private boolean initialized;
	/**
	 * Indicates whether the listeners still have to be attached.
	 */
	private boolean listenersPending = true;
	/**
	 * Indicates whether the capture UI accepts input. If it doesn't, touch
	 * events are ignored.
	 */
	private boolean uiEnabled;
	/**
	 * Indicate whether the camera control buttons at bottom are shown
	 */
	private boolean captureUiShown = false;

	/**
	 * Indicate whether touch event is outside the panels
	 */
	private boolean touchOutside = false;
	/**
	 * The settings drawer.
	 */
	SlidingDrawer settingPanel = null;

	SettingsMenuHelper settingsMenuHelper = null;

	private RotateLinearLayout settingsLayout = null;
	private RotateLinearLayout childSettingsLayout = null;

	SlidingDrawer childSettingsPanel = null;

	private RotateLinearLayout recordingTimeLayout = null;
	private TextView recordingTimeText = null;

	private VideoTimeView videoTimeView = null;

	int lastOrientation = 0;
	int pendingOrientation = 0;

	// flag of running first start
	private boolean firstStart = true;

	/**
	 * Effect controller taken from the activity in the constructor. Most calls check it for null
	 * before use.
	 */
	EffectController effectHelper;

	/** Layouts **/
	private View controlBarView;

	/**
	 * Root of the inflated panels stub. The effects panel and the control bar are inflated inside
	 * it, the popup menus are built on it, and its hit rect decides touchOutside.
	 */
	private View panelsView;
	Panel effectsPanel = null;
	/** barButtons **/
	View receiverControlBar;
	private View itemControlBar;

	ImageView captureButton;
	private ImageView recordingSwitcherImage;
	View effectButton;
	private View photoSubmenu;
	private View cameraModeView;
	private View videoSubmenu;
	private View openPhotoSubmenuView;
	View openPhotosSubmenuButton;
	private View photoView;
	private View photoViewButton;
	private View selectPictureView;
	private View selectPictureButton;
	private View effectView;
	private View openVideoSubmenuView;
	View openVideosSubmenuButton;
	private View videoView;
	private View videoViewButton;
	private View selectVideoView;
	private View selectVideoButton;
	private View recordingSwitcherButton;
	private View effectControlView;
	View modeButton;
	private RotateImageView cameraModeButton = null;
	private View savePictureView;
	private RotateImageView savePictureButton = null;
	private View likeButtonView = null;
	private RotateImageView likeButton = null;
	RelativeLayout shareButtonLayout = null;
	private List<ShareItem> shareItems = new ArrayList<ShareItem>();

	private RotateImageView flashButton;
	private RotateImageView switchButton;
	private SubmenuPopup photoPopupMenu;
	private SubmenuPopup videoPopupMenu;

	private View controlsView = null;

	View zoomView = null;
	View zoomBarLayout = null;
	View zoomControl = null;
	/**
	 * Starts true and is set again by applyCaptureState. While it is true, updateZoomBar redoes
	 * the control visibility, flash enabling and zoom range once and then clears it. The zoom
	 * level and flash icon are refreshed on every call either way.
	 */
	private boolean pendingRefresh = true;

	ZoomBar zoomBar = null;
	private RotateImageView zoomInButton = null;
	private RotateImageView zoomOutButton = null;

	private boolean zoomSupported = false;
	private boolean flashSupported = false;
	private boolean switchSupported = false;

	private DisplayMetrics displayMetrics;

	/**
	 * Last raw angle passed to onOrientationChanged. rotateUi is given it only after
	 * RotateUtils.toUiOrientation converts it.
	 */
	private int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	
	/**
	 * UI orientation kept by saveRotation and written back into RotateUtils by restoreRotation.
	 * The shared current value itself lives in RotateUtils.
	 */
	private int rotation;

	/**
	 * Indicate the status of the settings panel
	 */
	boolean settingsOpen = false;

	/**
	 * Image that hideCaptureUI puts back on the capture button.
	 */
	int captureImageRes = DrawableIds.capture_btn;
	Drawable captureDrawable = null;

	private boolean topOffsetEnabled = false;
	
	/**
	 * Created once and returned as the same instance by getAutoFocusCallback.
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

	/**
	 * Snapshot of orientation taken by saveOrientation, for example on resume. It stays
	 * ORIENTATION_UNKNOWN until the first snapshot.
	 */
	private int savedOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	CameraSensorListener sensorListener;

	/**
	 * Sets the shared RotateUtils orientation to 0, so this UI's rotation state starts from a
	 * known value. effectHelper is always null in a new instance, so the effect control stub is
	 * inflated exactly once, here, before any control bar exists.
	 */
	public CameraUi(AbstractCameraActivity activity, DisplayMetrics displayMetrics) {
		this.activity = activity;
		this.displayMetrics = displayMetrics;
		rotation = 0;
		RotateUtils.setOrientation(rotation);

		if (this.effectHelper == null) {
			this.effectHelper = this.activity.getEffectController();
			ViewStub effectView = (ViewStub) this.activity.findViewById(ViewIds.effect_control_view);
			this.effectHelper.inflateControls(effectView);
		}

		sensorListener = this.activity.getSensorListener();
	}

	/**
	 * Takes the orientation snapshot before anything else on resume. The capture button animation
	 * is reset only when the activity asks for it.
	 */
	public final void onResumeCapture() {
		saveOrientation();

		if (this.activity.shouldResetCaptureButton())
			resetCaptureButton();
	}

	/**
	 * Toggles only a visible drawer that is not collapsed, so calling this on a closed or hidden
	 * drawer does nothing.
	 */
	private void closeSettingsPanel() {
		if (settingPanel != null && settingPanel.getVisibility() == View.VISIBLE && !settingPanel.isCollapsed()) {
			// close setting panel if it's open
			settingPanel.toggle();
		}
	}

	/**
	 * Passes false to showZoomBar. That still makes the bar visible when zoomView is visible; the
	 * flag only skips the fade-in.
	 */
	private void dismissZoomBar() {
		showZoomBar(false);
	}

	/**
	 * Inflates the zoom bar stub at most once and caches its track, zoom in and out buttons, flash
	 * button and switch button. None of them can take focus. applyTopMargins runs right after
	 * inflation so the new bar gets the current top offset. Every call, including later ones, ends
	 * with updateZoomBar so the bar matches the camera.
	 */
	private void initZoomBar() {
		if (zoomBarLayout == null) {
			zoomBarLayout = ((ViewStub) zoomView.findViewById(ViewIds.zoombar_view)).inflate();
			applyTopMargins();
			zoomControl = zoomBarLayout.findViewById(ViewIds.zoom_control);
			zoomBar = (ZoomBar) zoomControl.findViewById(ViewIds.zoombar_track);
			zoomBar.setOnPositionChangeListner(new ZoomPositionListener(this));
			zoomBar.setFocusable(false);
			zoomInButton = (RotateImageView) zoomControl.findViewById(ViewIds.zoombar_in);
			zoomOutButton = (RotateImageView) zoomControl.findViewById(ViewIds.zoombar_out);
			flashButton = (RotateImageView) zoomBarLayout.findViewById(ViewIds.btn_flash);
			switchButton = (RotateImageView) zoomBarLayout.findViewById(ViewIds.btn_switch);
			zoomInButton.setFocusable(false);
			zoomOutButton.setFocusable(false);
			flashButton.setFocusable(false);
			switchButton.setFocusable(false);
			flashButton.setOnClickListener(new FlashClickListener(this));
			switchButton.setOnClickListener(new SwitchClickListener(this));
			zoomControl.setOnTouchListener(new ZoomTouchListener(this));
		}
		updateZoomBar();
	}

	/**
	 * Has no effect until initZoomBar has built the bar. INVISIBLE keeps the zoom control's space
	 * in the layout, while GONE removes the switch button entirely when there is no other camera.
	 * For example, a camera reporting min 0 and max 30 gets that range once, and then the current
	 * zoom value is placed on the track on every call.
	 */
	private void updateZoomBar() {
		if (zoomBar != null) {
			if (pendingRefresh) {
				zoomControl.setVisibility((zoomSupported || DeviceChecks.alwaysShowZoomControl()) ? View.VISIBLE : View.INVISIBLE);
				flashButton.setEnabled(flashSupported);
				switchButton.setVisibility(switchSupported ? View.VISIBLE : View.GONE);
				int minZoom = activity.getCameraManager().getZoomMin();
				int maxZoom = activity.getCameraManager().getZoomMax();
				zoomBar.setRange(minZoom, maxZoom);
				pendingRefresh = false;
			}
			updateFlashIcon();
			int zoom = activity.getCameraManager().getZoom();
			zoomBar.setZoom(zoom);
		}
	}

	/**
	 * Inflates the share stub once. The item list is filled only while it is empty, so a second
	 * call cannot add duplicates. Six items are created in a fixed order, and that order becomes
	 * the order of the buttons.
	 */
	private void initShareButton() {
		if (shareButtonLayout == null) {
			shareButtonLayout = (RelativeLayout) ((ViewStub) controlsView.findViewById(ViewIds.share_btn_view)).inflate();
			if (shareItems.isEmpty()) {
				// Common share item
				shareItems.add(new ShareItem(activity, null, DrawableIds.igp_share_icon, "common_share"));

				// Facebook share item
				shareItems.add(new ShareItem(activity, "com.facebook.katana", null,
						DrawableIds.igp_facebook_btn_icon, "facebook"));

				// Flickr share item
				shareItems.add(new ShareItem(activity, "com.yahoo.mobile.client.android.flickr", null,
						DrawableIds.igp_flickr_icon, "flickr"));

				// Picasa share item
				shareItems.add(new ShareItem(activity, "com.google.android.apps.uploader",
						"com.google.android.apps.uploader.clients.picasa.PicasaSettingsActivity",
						DrawableIds.igp_picasa_icon, "picasa"));

				// Youtube share item
				List<ShareTarget> targets = new ArrayList<ShareTarget>();
				// This item lists two candidate targets, an uploader activity and a package with
				// no class, where the other items give a single package and class.
				ShareTarget target = new ShareTarget("com.google.android.apps.uploader",
						"com.google.android.apps.uploader.clients.youtube.YouTubeSettingsActivity");
				targets.add(target);
				target = new ShareTarget("com.google.android.youtube", null);
				targets.add(target);
				shareItems.add(new ShareItem(activity, targets, DrawableIds.igp_youtube_icon, "youtube"));
				
				// Twitter share item
				shareItems.add(new ShareItem(activity, "com.twitter.android", null, 
						DrawableIds.igp_twitter_icon, "twitter"));
			}
		}
	}

	/**
	 * Inflates the like button on first use. applyTopMargins then places it 70 dp below the
	 * current top offset.
	 */
	private void initLikeButton() {
		if (likeButtonView == null) {
			likeButtonView = ((ViewStub) controlsView.findViewById(ViewIds.like_btn_view)).inflate();
			likeButton = (RotateImageView) likeButtonView.findViewById(ViewIds.btn_like);
			likeButton.setFocusable(false);
			likeButton.setOnClickListener(new LikeClickListener(this));
			applyTopMargins();
		}
	}

	/**
	 * Inflates the save-picture stub on first use and attaches its click listener. Later calls do
	 * nothing.
	 */
	private void initSavePictureButton() {
		if (savePictureView == null) {
			savePictureView = ((ViewStub) controlsView.findViewById(ViewIds.save_picture_btn_view)).inflate();
			savePictureButton = (RotateImageView) savePictureView.findViewById(ViewIds.btn_save_picture);
			savePictureButton.setFocusable(false);
			savePictureButton.setOnClickListener(new SavePictureClickListener(this));
		}
	}

	/**
	 * Inflates the camera-mode stub on first use and attaches its click listener. Later calls do
	 * nothing.
	 */
	private void initCameraModeButton() {
		if (cameraModeView == null) {
			cameraModeView = ((ViewStub) controlsView.findViewById(ViewIds.camera_mode_btn_view)).inflate();
			cameraModeButton = (RotateImageView) cameraModeView.findViewById(ViewIds.btn_camera_mode);
			cameraModeButton.setFocusable(false);
			cameraModeButton.setOnClickListener(new CameraModeClickListener(this));
		}
	}
	
	/**
	 * Premium or ad-free users skip the external call. The activity is finished in every case.
	 */
	final void exitWithAd() {
		if (!Billing.isPremium() && !Billing.isAdFree()) {
			com.appbrain.b_2.a().a(this.activity);
		}
		this.activity.finish();
	}

	/**
	 * Does nothing before the control bar is inflated, when captureButton is still null.
	 */
	private void resetCaptureButton() {
		if (captureButton != null)
			ViewAnimations.reset(captureButton);
	}

	/**
	 * Touches only views that are already inflated. For that reason each inflater of these views
	 * calls it again afterwards. With density 2 and the offset enabled, the effects panel and zoom
	 * bar get a top margin of 100 px and the like button gets 100 + 140 = 240 px. With the offset
	 * disabled they get 0 and 140. The like button keeps its left, right and bottom margins.
	 */
	private void applyTopMargins() {
		float topOffset = topOffsetEnabled ? 50 * displayMetrics.density : 0;
		if (effectsPanel != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) effectsPanel.getLayoutParams();
			params.setMargins(0, (int) topOffset, 0, 0);
			effectsPanel.setLayoutParams(params);
		}
		if (zoomBarLayout != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomBarLayout.getLayoutParams();
			params.setMargins(0, (int) topOffset, 0, 0);
			zoomBarLayout.setLayoutParams(params);
		}
		if (likeButton != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) likeButton.getLayoutParams();
			topOffset += 70 * displayMetrics.density;
			params.setMargins(params.leftMargin, (int) topOffset, params.rightMargin, params.bottomMargin);
			likeButton.setLayoutParams(params);
		}
	}

	/**
	 * Requires panelsView, so it is a no-op until inflateControlBar has run. It inflates at most
	 * once and hands the panel to the effect controller.
	 */
	final void initEffectsPanel() {
		if (effectsPanel == null && panelsView != null) {
			effectsPanel = (Panel) ((ViewStub) panelsView.findViewById(ViewIds.effects_view)).inflate();
			applyTopMargins();
			effectsPanel.setOnPanelListener(new EffectsPanelListener(this));
			if (effectHelper != null) {
				effectHelper.attachPanel(effectsPanel);
			}
		}
	}

	/**
	 * Default is 5 dp plus 50 dp when the offset is enabled, so density 2 gives 10 + 100 = 110 px.
	 * If the like button is visible, the result is 5 dp plus its top margin plus its layout
	 * height, for example 10 + 240 + 96 = 346. If the like button is hidden but the effects panel
	 * is open, the height is left out. Both of these branches need initLikeButton to have run.
	 */
	private int computeBarOffset() {
		int offset = (int) ((5 * displayMetrics.density) + (topOffsetEnabled ? 50 * displayMetrics.density : 0));
		if (likeButton != null) {
			if (likeButtonView != null && likeButtonView.getVisibility() == View.VISIBLE) {
				offset = (int) (5 * displayMetrics.density) + ((RelativeLayout.LayoutParams) likeButton.getLayoutParams()).topMargin;
				offset += ((RelativeLayout.LayoutParams) likeButton.getLayoutParams()).height;
			} else if (effectsPanel != null && effectsPanel.isOpen()) {
				offset = (int) (5 * displayMetrics.density) + ((RelativeLayout.LayoutParams) likeButton
						.getLayoutParams()).topMargin;
			}
		}
		return offset;
	}

	/**
	 * Acts only in video review mode. videoTimeView must exist by then, which inflateControlBar
	 * ensures.
	 */
	final void updateVideoTimeOffset() {
		if (this.activity.isVideoReviewMode()) {
			int offset = computeBarOffset();
			videoTimeView.setTopOffset(offset);
		}
	}

	/**
	 * Each available view turns from the old angle to the new one over 400 ms. The capture button
	 * is skipped while an animation of its own is still running, so that animation is not
	 * replaced.
	 */
	private void animateViews(float fromAngle, float toAngle) {
		if (openPhotoSubmenuView != null)
			ViewAnimations.rotate(openPhotoSubmenuView, fromAngle, toAngle, 0, 400, true);
		if (photoView != null)
			ViewAnimations.rotate(photoView, fromAngle, toAngle, 0, 400, true);
		if (selectPictureView != null)
			ViewAnimations.rotate(selectPictureView, fromAngle, toAngle, 0, 400, true);
		if (openVideoSubmenuView != null)
			ViewAnimations.rotate(openVideoSubmenuView, fromAngle, toAngle, 0, 400, true);
		if (videoView != null)
			ViewAnimations.rotate(videoView, fromAngle, toAngle, 0, 400, true);
		if (selectVideoView != null)
			ViewAnimations.rotate(selectVideoView, fromAngle, toAngle, 0, 400, true);
		if (effectView != null)
			ViewAnimations.rotate(effectView, fromAngle, toAngle, 0, 400, true);

		if (captureButton != null && (captureButton.getAnimation() == null || captureButton.getAnimation().hasEnded())) {
			ViewAnimations.rotate(captureButton, fromAngle, toAngle, 0, 400, true);
		}
		if (recordingSwitcherImage != null)
			ViewAnimations.rotate(recordingSwitcherImage, fromAngle, toAngle, 0, 400, true);
		if (effectControlView != null)
			ViewAnimations.rotate(effectControlView, fromAngle, toAngle, 0, 400, true);
	}

	/**
	 * Volume keys pass +1 or -1 here. The step is taken only when the zoom view, the zoom bar and
	 * the zoom control are all visible, so the keys are swallowed without effect at other times.
	 */
	private void adjustZoom(int direction) {
		// Only step the zoom while the zoom control is shown
		if (
				(zoomView != null && zoomView.getVisibility() == View.VISIBLE) &&
				(zoomBarLayout != null && zoomBarLayout.getVisibility() == View.VISIBLE) &&
	 			(zoomControl != null && zoomControl.getVisibility() == View.VISIBLE)) {
				zoomBar.step(direction);
		}
	}

	/**
	 * Makes touches anywhere on area act on focus, which enlarges a small button's target. The
	 * rect is read when this is called, so it matches the area's size at that moment and is not
	 * updated if the area later changes size.
	 */
	private void setTouchArea(final View area, View focus) {
		if (area == null || focus == null)
			return;

		Rect rect = new Rect();
		area.getDrawingRect(rect);
		area.setTouchDelegate(new TouchDelegate(rect, focus));
	}
	
	/**
	 * UI orientations 0 and 2 share one axis and 1 and 3 share the other. A repeat of the current
	 * orientation returns at once. The start and end angles are read before
	 * RotateUtils.setOrientation runs at the end, so they are computed against the old
	 * orientation. Moving that last call earlier would change the animation angles.
	 */
	private void rotateUi(int orientation) {
		if (RotateUtils.isCurrentOrientation(orientation))
			return;

		animateViews(RotateUtils.getStartAngle(orientation), RotateUtils.getEndAngle(orientation));

		// childSettingsPanel is dereferenced without its own check. It is found in initListeners
		// together with settingPanel.
		if (settingPanel != null) {

			if (settingsMenuHelper != null)
				settingsMenuHelper.setOrientation(orientation);

			Resources resources = this.activity.getResources();
			int height = 0;
			if (orientation == 0 || orientation == 2) {

				if (settingsLayout != null) {
					ViewGroup.LayoutParams params = settingsLayout.getLayoutParams();
					params.height = (int) resources.getDimension(DimenResIds.settings_list_height);
					settingsLayout.setLayoutParams(params);
					settingsLayout.setOrientation(orientation);
				}
				if (childSettingsLayout != null) {
					ViewGroup.LayoutParams params = childSettingsLayout.getLayoutParams();
					params.height = (int) resources.getDimension(DimenResIds.settings_list_height);
					childSettingsLayout.setLayoutParams(params);
					childSettingsLayout.setOrientation(orientation);
				}

				if (recordingTimeLayout != null) {
					// The recording time text is anchored bottom-right for 0 and top-left for 2,
					// so it sits in the same screen corner after the layout is rotated.
					if (orientation == 0) {
						recordingTimeText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
					} else {
						recordingTimeText.setGravity(Gravity.TOP | Gravity.LEFT);
					}

					recordingTimeLayout.setOrientation(orientation);
				}

				height = (int) resources.getDimension(DimenResIds.settings_height_portrait);

			} else {

				// On the other axis the rotated list is given the list width dimension as its
				// height.
				if (settingsLayout != null) {
					ViewGroup.LayoutParams params = settingsLayout.getLayoutParams();
					params.height = (int) resources.getDimension(DimenResIds.settings_list_width);
					settingsLayout.setLayoutParams(params);
					settingsLayout.setOrientation(orientation);
				}

				if (childSettingsLayout != null) {
					ViewGroup.LayoutParams params = childSettingsLayout.getLayoutParams();
					params.height = (int) resources.getDimension(DimenResIds.settings_list_width);
					childSettingsLayout.setLayoutParams(params);
					childSettingsLayout.setOrientation(orientation);
				}

				if (recordingTimeLayout != null) {
					// For 1 the text goes top-right, and for 3 it goes bottom-left.
					if (orientation == 1) {
						recordingTimeText.setGravity(Gravity.TOP | Gravity.RIGHT);
					} else {
						recordingTimeText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
					}
					recordingTimeLayout.setOrientation(orientation);
				}

				height = (int) resources.getDimension(DimenResIds.settings_height_landscape);

			}

			// Both drawers get the same axis-dependent height, so the child panel keeps the size
			// of the main settings panel.
			ViewGroup.LayoutParams panelParams;
			panelParams = childSettingsPanel.getLayoutParams();
			panelParams.height = height;
			childSettingsPanel.setLayoutParams(panelParams);
			panelParams = settingPanel.getLayoutParams();
			panelParams.height = height;
			settingPanel.setLayoutParams(panelParams);
		}

		if (effectHelper != null)
			effectHelper.setOrientation(orientation);

		invalidateRotatedViews(orientation);

		RotateUtils.setOrientation(orientation);
	}

	/**
	 * Works only while controlsView is visible. Each time the buttons are shown they are rebuilt:
	 * old views are removed, the activity prepares the items, and only the available ones are
	 * added with consecutive indices. For example, if two of the six items are unavailable, the
	 * other four get indices 0 to 3 with no gap. A call that matches the current state does
	 * nothing beyond clearing the animation.
	 */
	private void animateShareButtons(boolean visible, boolean animate) {
		if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
			initShareButton();

			shareButtonLayout.clearAnimation();
			if (visible && shareButtonLayout.getVisibility() != View.VISIBLE) {
				shareButtonLayout.removeAllViews();
				activity.prepareShareItems(shareItems);
				
				// Passed as 50 or 0 without the density factor that applyTopMargins uses.
				float topOffset = topOffsetEnabled ? 50 : 0;
				int viewIndex = 0;
				for (ShareItem shareItem : shareItems) {
					if (shareItem.isAvailable()) {
						shareItem.addToLayout(shareButtonLayout, viewIndex, topOffset);
						viewIndex++;
					}
				}
				if (animate) {
					ViewAnimations.fade(shareButtonLayout, 0f, 1f, 0, 300);
				}
				shareButtonLayout.setVisibility(View.VISIBLE);
			} else if ((!visible) && shareButtonLayout.getVisibility() == View.VISIBLE) {
				if (animate)
					ViewAnimations.fade(shareButtonLayout, 1f, 0f, 0, 300);
				shareButtonLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Requests a redraw of each rotatable button and share item. The redraws happen on a later
	 * frame, after rotateUi has stored the new orientation.
	 */
	private void invalidateRotatedViews(int orientation) {
		if (zoomInButton != null)
			zoomInButton.invalidate();
		if (zoomOutButton != null)
			zoomOutButton.invalidate();
		if (flashButton != null)
			flashButton.invalidate();
		if (shareItems != null) {
			for (ShareItem shareItem : shareItems) {
				shareItem.invalidate();
			}
		}
		if (likeButton != null)
			likeButton.invalidate();
		if (savePictureButton != null)
			savePictureButton.invalidate();
		if (cameraModeButton != null)
			cameraModeButton.invalidate();
	}

	/**
	 * The camera-mode and save-picture buttons are shown only when enabled is true and the
	 * activity is in photo review mode. For example, opening the effects panel during video
	 * capture passes true, but both buttons stay hidden.
	 */
	final void updateEnabledState(boolean enabled, boolean animate) {
		animateCameraMode(enabled && this.activity.isPhotoReviewMode(), animate);
		animateSavePicture(enabled && this.activity.isPhotoReviewMode(), animate);
	}

	/**
	 * Does nothing until the control bar is inflated. Only the five bar buttons are changed; the
	 * capture button is not touched.
	 */
	private void setButtonsEnabled(boolean enabled) {
		if (itemControlBar != null) {
			// Enable the buttons in the control bar
			if (modeButton != null)
				modeButton.setEnabled(enabled);

			if (openPhotosSubmenuButton != null)
				openPhotosSubmenuButton.setEnabled(enabled);

			if (openVideosSubmenuButton != null)
				openVideosSubmenuButton.setEnabled(enabled);

			if (recordingSwitcherButton != null)
				recordingSwitcherButton.setEnabled(enabled);
			
			if (effectButton != null)
				effectButton.setEnabled(enabled);

		}
	}

	/**
	 * Inflates the button on first use. It fades over 300 ms only when the visibility actually
	 * changes. Hiding uses INVISIBLE, so the layout space is kept.
	 */
	private void animateSavePicture(boolean visible, boolean animate) {
		if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
			initSavePictureButton();

			savePictureView.clearAnimation();
			if (visible && savePictureView.getVisibility() != View.VISIBLE) {
				if (animate)
					ViewAnimations.fade(savePictureView, 0f, 1f, 0, 300);
				savePictureView.setVisibility(View.VISIBLE);
			} else if (!visible && savePictureView.getVisibility() == View.VISIBLE) {
				if (animate)
					ViewAnimations.fade(savePictureView, 1f, 0f, 0, 300);
				savePictureView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * When hiding, closeImmediately runs for a drawer that is expanded or collapsed, and a drawer
	 * in neither state is only made invisible. Does nothing before initListeners creates the
	 * drawer.
	 */
	private void setSettingPanelVisible(boolean visible) {
		if (settingPanel != null) {
			if (!visible) {

				if (settingPanel.isExpanded()) {
					settingPanel.closeImmediately();
				} else if (settingPanel.isCollapsed()) {
					settingPanel.closeImmediately();
				}

				settingPanel.setVisibility(View.INVISIBLE);

			} else {
				settingPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Same pattern as animateSavePicture, for the camera-mode button.
	 */
	private void animateCameraMode(boolean visible, boolean animate) {
		if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
			initCameraModeButton();

			cameraModeView.clearAnimation();
			if (visible && cameraModeView.getVisibility() != View.VISIBLE) {
				if (animate)
					ViewAnimations.fade(cameraModeView, 0f, 1f, 0, 300);
				cameraModeView.setVisibility(View.VISIBLE);
			} else if (!visible && cameraModeView.getVisibility() == View.VISIBLE) {
				if (animate)
					ViewAnimations.fade(cameraModeView, 1f, 0f, 0, 300);
				cameraModeView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Only photo or video capture mode can show the zoom view. When it becomes visible, the zoom
	 * bar is also built or refreshed and shown, without a fade.
	 */
	public final void showZoomView(boolean animate) {
		if ((this.activity.isPhotoCaptureMode() || this.activity.isVideoCaptureMode()) && zoomView != null) {
			if (zoomView.getVisibility() != View.VISIBLE) {
				zoomView.clearAnimation();
				if (animate)
					ViewAnimations.fade(zoomView, 0f, 1f, 0, 300);
				zoomView.setVisibility(View.VISIBLE);
				dismissZoomBar();
			}
		}
	}

	/**
	 * Does nothing when the zoom view is missing or already hidden. Hiding uses INVISIBLE.
	 */
	public final void hideZoomView(boolean animate) {
		if (zoomView != null && zoomView.getVisibility() == View.VISIBLE) {
			zoomView.clearAnimation();
			if (animate)
				ViewAnimations.fade(zoomView, 1f, 0f, 0, 300);
			zoomView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Requires a visible zoomView. initZoomBar inflates the bar on first use and syncs it with the
	 * camera each time. show only decides whether the bar fades in; the bar is made visible either
	 * way.
	 */
	private void showZoomBar(boolean show) {
		if (zoomView != null && zoomView.getVisibility() == View.VISIBLE) {
			initZoomBar();

			zoomBarLayout.clearAnimation();
			if (zoomBarLayout.getVisibility() != View.VISIBLE) {
				if (show)
					ViewAnimations.fade(zoomBarLayout, 0f, 1f, 0, 300);
				zoomBarLayout.setVisibility(View.VISIBLE);
			}

		}
	}
	
	/**
	 * Returns 0 before inflateControlBar has created the timer view.
	 */
	public int getVideoTimeLevel() {
		return videoTimeView != null ? videoTimeView.getLevel() : 0;
	}

	/**
	 * When the effects panel is open, updateEnabledState is rerun so the review-only buttons match
	 * the new mode.
	 */
	public void showCameraMode() {
		if (effectsPanel != null && effectsPanel.isOpen()) {
			this.updateEnabledState(true, true);
		}
		if (recordingSwitcherImage != null)
			recordingSwitcherImage.setImageResource(DrawableIds.icon_camera);
	}

	/**
	 * Besides switching the icon, hides the live recording time and shows the video time view.
	 */
	public void showRecordingMode() {
		if (effectsPanel != null && effectsPanel.isOpen()) {
			this.updateEnabledState(true, true);
		}
		if (recordingSwitcherImage != null)
			recordingSwitcherImage.setImageResource(DrawableIds.icon_recording);
		if (recordingTimeLayout != null)
			recordingTimeLayout.setVisibility(View.GONE);
		if (videoTimeView != null) {
			videoTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Also stops and disables the video timer, which showVideoSubmenus re-enables but does not
	 * restart.
	 */
	public void hideVideoSubmenus() {
		if (controlBarView != null) {
			controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.INVISIBLE);
			controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.INVISIBLE);
			controlBarView.findViewById(ViewIds.receiver_photos_submenu).setVisibility(View.INVISIBLE);
			controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(View.INVISIBLE);
		}
		if (videoTimeView != null) {
			videoTimeView.stop();
			videoTimeView.setEnabled(false);
		}
	}

	public void showVideoSubmenus() {
		if (controlBarView != null) {
			controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.receiver_photos_submenu).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(View.VISIBLE);
		}
		if (videoTimeView != null) {
			videoTimeView.setEnabled(true);
		}
	}

	/**
	 * Returns "unknown" both when there is no effect controller and when no effect is selected.
	 */
	public String getCurrentEffectName() {
		if (effectHelper == null) {
			return "unknown";
		} else {
			CameraEffect effect = effectHelper.getCurrentEffect();
			return effect == null ? "unknown" : effect.getName();
		}

	}

	/**
	 * Runs once, guarded by firstStart. The submenu layouts are inflated without a parent because
	 * SubmenuPopup receives them later in initListeners. The zoom view starts hidden and the
	 * controls start shown. The control bar is inflated inside the panels view, and then all bar
	 * and submenu views are looked up.
	 */
	public void inflateControlBar() {
		if (firstStart) {
			firstStart = false;
			Resources res = this.activity.getResources();
			this.panelsView = ((ViewStub) this.activity.findViewById(ViewIds.panels_view)).inflate();

			this.photoSubmenu = this.activity.getLayoutInflater().inflate(LayoutIds.photo_submenu, null);
			this.videoSubmenu = this.activity.getLayoutInflater().inflate(LayoutIds.video_submenu, null);

			this.panelsView.setVisibility(View.VISIBLE);

			if (this.zoomView == null) {
				this.zoomView = ((ViewStub) this.activity.findViewById(ViewIds.zoom_view)).inflate();
			}
			this.zoomView.setVisibility(View.INVISIBLE);

			if (this.controlsView == null) {
				this.controlsView = ((ViewStub) this.activity.findViewById(ViewIds.controls_view)).inflate();
			}
			this.controlsView.setVisibility(View.VISIBLE);

			controlBarView = ((ViewStub) this.panelsView.findViewById(ViewIds.control_bar_view)).inflate();

			receiverControlBar = controlBarView.findViewById(ViewIds.receiver_control_bar);
			itemControlBar = controlBarView.findViewById(ViewIds.item_control_bar);

			recordingTimeLayout = (RotateLinearLayout) controlBarView.findViewById(ViewIds.recording_time_layout);
			recordingTimeText = (TextView) recordingTimeLayout.findViewById(ViewIds.recording_time);

			videoTimeView = new VideoTimeView(this.activity, (RotateLinearLayout) controlBarView.findViewById(ViewIds.video_time_layout));

			openPhotoSubmenuView = controlBarView.findViewById(ViewIds.view_open_photo_submenu);
			openPhotosSubmenuButton = controlBarView.findViewById(ViewIds.btn_open_photos_submenu);
			openVideoSubmenuView = controlBarView.findViewById(ViewIds.view_open_video_submenu);
			openVideosSubmenuButton = controlBarView.findViewById(ViewIds.btn_open_videos_submenu);

			effectView = controlBarView.findViewById(ViewIds.view_effect);
			effectButton = controlBarView.findViewById(ViewIds.btn_effect);
			captureButton = (ImageView) controlBarView.findViewById(ViewIds.receiver_capture);
			recordingSwitcherImage = (ImageView) controlBarView.findViewById(ViewIds.view_recording_switcher);
			recordingSwitcherButton = controlBarView.findViewById(ViewIds.btn_recording_switcher);
			effectControlView = controlBarView.findViewById(ViewIds.view_effect_control);
			modeButton = controlBarView.findViewById(ViewIds.btn_mode);

			photoView = photoSubmenu.findViewById(ViewIds.view_photo);
			photoViewButton = photoSubmenu.findViewById(ViewIds.btn_view_photo);
			selectPictureView = photoSubmenu.findViewById(ViewIds.view_select_picture);
			selectPictureButton = photoSubmenu.findViewById(ViewIds.btn_select_picture);
			videoView = videoSubmenu.findViewById(ViewIds.view_video);
			videoViewButton = videoSubmenu.findViewById(ViewIds.btn_view_video);
			selectVideoView = videoSubmenu.findViewById(ViewIds.view_select_video);
			selectVideoButton = videoSubmenu.findViewById(ViewIds.btn_select_video);

			/**
			 * set button background
			 */

			if (this.openPhotosSubmenuButton != null) {
				// Every bar and submenu button gets the same selector background, loaded from
				// resources for each button.
				this.openPhotosSubmenuButton.setBackgroundDrawable(res
						.getDrawable(DrawableIds.icon_control_bar_selector));
			}
			if (this.photoViewButton != null) {
				this.photoViewButton.setBackgroundDrawable(res
						.getDrawable(DrawableIds.icon_control_bar_selector));
			}
			if (this.selectPictureButton != null) {
				this.selectPictureButton.setBackgroundDrawable(res
						.getDrawable(DrawableIds.icon_control_bar_selector));
			}
			if (this.openVideosSubmenuButton != null) {
				this.openVideosSubmenuButton.setBackgroundDrawable(res
						.getDrawable(DrawableIds.icon_control_bar_selector));
			}
			if (this.videoViewButton != null) {
				this.videoViewButton.setBackgroundDrawable(res
						.getDrawable(DrawableIds.icon_control_bar_selector));
			}
			if (this.selectVideoButton != null) {
				this.selectVideoButton.setBackgroundDrawable(res
						.getDrawable(DrawableIds.icon_control_bar_selector));
			}
			if (this.effectButton != null) {
				this.effectButton.setBackgroundDrawable(res
						.getDrawable(DrawableIds.icon_control_bar_selector));
			}
			if (this.recordingSwitcherButton != null) {
				this.recordingSwitcherButton.setBackgroundDrawable(res
						.getDrawable(DrawableIds.icon_control_bar_selector));
			}
			if (this.modeButton != null) {
				this.modeButton.setBackgroundDrawable(res
						.getDrawable(DrawableIds.icon_control_bar_selector));
			}

			// captureUiShown is still false here, so this call runs. setSettingPanelVisible does
			// nothing at this point because the drawer is created later in initListeners.
			this.showCaptureUI();

			// Posts an empty message through the activity's handler as the last step of the
			// one-time inflation.
			this.activity.getHandler().sendEmptyMessage(1003);
		}
	}

	public void setRecordingTime(long millis) {
		if (recordingTimeText != null)
			recordingTimeText.setText(TimeFormat.format(millis));
	}

	/**
	 * A null event counts as a tap, and otherwise only ACTION_UP acts. It requires initListeners
	 * to have finished and input to be enabled. The panel state is toggled, and the effect
	 * button's pressed state and the review buttons follow it.
	 */
	public void onEffectButtonTouch(MotionEvent event) {
		if (this.initialized && this.uiEnabled && (event == null || event.getAction() == MotionEvent.ACTION_UP)) {
			if (effectsPanel == null) {
				initEffectsPanel();
			}
			if (!effectsPanel.isOpen()) {
				effectHelper.showEffects(true, true);
				effectButton.setPressed(true);
				updateEnabledState(true, true);
			} else {
				effectHelper.showEffects(false, true);
				effectButton.setPressed(false);
				updateEnabledState(false, true);
			}
		}
	}

	/**
	 * Records the camera's capabilities and marks them pending. If the zoom bar is not built yet,
	 * they are applied when initZoomBar first runs.
	 */
	public void applyCaptureState(CameraSettings settings, boolean hasOtherCamera) {
		zoomSupported = settings.isZoomSupported();
		flashSupported = settings.isFlashSupported();
		switchSupported = hasOtherCamera;
		pendingRefresh = true;
		updateZoomBar();
	}

	/**
	 * panelsView always follows the flag. Showing or hiding the capture UI waits for
	 * initialization. Disabling also clears the bar animation and dismisses the settings menu.
	 */
	public void setCaptureEnabled(boolean enable) {
		uiEnabled = enable;

		if (uiEnabled) {
			if (panelsView != null)
				panelsView.setVisibility(View.VISIBLE);
			if (initialized)
				showCaptureUI();
		} else {
			if (panelsView != null) {
				panelsView.setVisibility(View.INVISIBLE);
			}
			if (initialized) {
				hideCaptureUI();

				if (itemControlBar != null) {
					itemControlBar.clearAnimation();
				}

				if (settingsMenuHelper != null) {
					settingsMenuHelper.dismiss();
				}

			}
		}
	}

	/**
	 * The timer is stopped first so a running one is restarted. The top offset is computed at
	 * start, and later changes reach it only through updateVideoTimeOffset.
	 */
	public void startVideoTimer(boolean mainCamera, long maxDuration, long duration) {
		int offset = computeBarOffset();
		videoTimeView.stop();
		videoTimeView.start(mainCamera, offset, displayMetrics, maxDuration, duration);
	}

	/**
	 * The like button stays hidden if the user has already liked or the feature check fails,
	 * whatever is passed in. The video time offset is recomputed afterwards because it depends on
	 * the like button's visibility.
	 */
	public void updateLikeButton(boolean visible, boolean animate) {
		visible = visible && !Billing.hasLiked() && FeatureCheck.canShowLike(activity);
		if (controlsView != null && controlsView.getVisibility() == View.VISIBLE) {
			initLikeButton();

			likeButtonView.clearAnimation();
			if (visible && likeButtonView.getVisibility() != View.VISIBLE) {
				if (animate)
					ViewAnimations.fade(likeButtonView, 0f, 1f, 0, 300);
				likeButtonView.setVisibility(View.VISIBLE);
			} else if (!visible && likeButtonView.getVisibility() == View.VISIBLE) {
				if (animate)
					ViewAnimations.fade(likeButtonView, 1f, 0f, 0, 300);
				likeButtonView.setVisibility(View.INVISIBLE);
			}
		}
		updateVideoTimeOffset();
	}

	/**
	 * Any key dismisses both popups first. Back goes through a fixed chain and always returns
	 * true: an expanded settings drawer (where the menu helper may handle it before the drawer
	 * collapses), an open effects panel, a shown effect control, video capture (cancel encoding,
	 * then stop recording, then leave the mode), photo review, video review (finish filtering,
	 * then stop the timer, then leave), and finally exit.
	 */
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// dismiss photo and video popupMenu
		if (photoPopupMenu != null)
			photoPopupMenu.dismiss();
		if (videoPopupMenu != null)
			videoPopupMenu.dismiss();

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :

				if (settingPanel != null && settingPanel.getVisibility() == View.VISIBLE && settingPanel.isExpanded()
						&& !settingPanel.isCollapsed()) {
					// Close settings panel
					boolean handled = false;
					if (settingsMenuHelper != null)
						handled = settingsMenuHelper.handleBack(true);
					if (!handled) {
						settingPanel.animateCollapse();
					}
					return true;
				} else if (effectHelper != null && effectsPanel != null && effectsPanel.isOpen()) {
					effectHelper.showEffects(false, true);
					effectButton.setPressed(false);
					updateEnabledState(false, true);
					return true;
				} else if (effectHelper != null && effectHelper.isControlShown()) {
					// hide effect control view
					effectHelper.setControlShown(false);
					resetEffectState();
					modeButton.setBackgroundDrawable(this.activity
							.getResources().getDrawable(DrawableIds.icon_control_bar_selector));
					return true;
				} else if (this.activity.isVideoCaptureMode()) {
					if (this.activity.isEncoding()) {
						CameraJni.cancelEncoding();
					} else if (this.activity.isRecording()) {
						this.activity.stopRecording();
					} else {
						this.activity.leaveCurrentMode();
					}
					return true;
				} else if (this.activity.isPhotoReviewMode()) {
					this.activity.leaveCurrentMode();
					return true;
				} else if (this.activity.isVideoReviewMode()) {
					if (this.activity.isFiltering()) {
						CameraJni.requestFinishFiltering();
					} else if (this.activity.isVideoPlaying()) {
						if (videoTimeView != null)
							videoTimeView.stop();
					} else {
						this.activity.leaveVideoReview();
					}
					return true;
				} else {
					if (Prefs.getBoolean("shouldOfferRate", true) && !Billing.isPremium()) {
					}

					if (Prefs.getBoolean("shouldOfferShare", true) && !Billing.isPremium()) {
					}
					this.exitWithAd();
					return true;

				}

			// Volume keys are always consumed, even when adjustZoom does nothing.
			case KeyEvent.KEYCODE_VOLUME_UP :
				adjustZoom(1);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN :
				adjustZoom(-1);
				return true;
			case KeyEvent.KEYCODE_MENU :
				// Repeats of a held Menu key are ignored. If no visible drawer exists, the case
				// falls through to default and returns false.
				if (event.getRepeatCount() >= 1)
					break;
				if (settingPanel != null && settingPanel.getVisibility() == View.VISIBLE) {
					closeSettingsPanel();
					return true;
				}

			default :
				break;
		}
		return false;
	}

	/**
	 * Runs once, guarded by listenersPending. It needs the views from inflateControlBar, and
	 * dereferences controlBarView and captureButton directly. Receiver views forward touches to
	 * the smaller bar buttons. Both popups are built on panelsView. The settings drawers are
	 * inflated inside the control bar and receive their images and listeners here.
	 */
	public void initListeners() {
		if (listenersPending) {
			listenersPending = false;

			Resources res = this.activity.getResources();

			if (photoViewButton != null) {
				this.photoViewButton.setOnClickListener(new PhotoViewClickListener(this));
			}
			if (selectPictureButton != null) {
				this.selectPictureButton.setOnClickListener(new SelectPictureClickListener(this));
			}
			if (videoViewButton != null) {
				videoViewButton.setOnClickListener(new VideoViewClickListener(this));
			}
			if (selectVideoButton != null) {
				this.selectVideoButton.setOnClickListener(new SelectVideoClickListener(this));
			}

			if (effectButton != null) {
				effectButton.setOnClickListener(new EffectClickListener(this));
			}

			if (recordingSwitcherButton != null) {
				recordingSwitcherButton.setOnClickListener(new RecordingSwitchClickListener(this));
			}

			if (modeButton != null) {
				modeButton.setOnClickListener(new EffectControlClickListener(this));
			}

			// Set delegate view
			setTouchArea(controlBarView.findViewById(ViewIds.receiver_photos_submenu), openPhotosSubmenuButton);
			setTouchArea(controlBarView.findViewById(ViewIds.receiver_effect), effectButton);
			setTouchArea(controlBarView.findViewById(ViewIds.receiver_recording_switcher), recordingSwitcherButton);
			setTouchArea(controlBarView.findViewById(ViewIds.receiver_effect_control), modeButton);

			PhotoPopupListener photoPopupListener = new PhotoPopupListener(this);
			photoPopupMenu = new SubmenuPopup(this.activity, photoSubmenu, panelsView, photoPopupListener);

			VideoPopupListener videoPopupListener = new VideoPopupListener(this);
			videoPopupMenu = new SubmenuPopup(this.activity, videoSubmenu, panelsView, videoPopupListener);

			View settingPanelLayout = ((ViewStub) controlBarView.findViewById(ViewIds.overlay_view)).inflate();
			settingPanelLayout.setVisibility(View.VISIBLE);
			
			// Hide capture bar
			controlBarView.findViewById(ViewIds.capture_bar_imageview).setVisibility(View.GONE);

			// The list layouts and child panel must be found here, because rotateUi resizes them.
			settingsLayout = (RotateLinearLayout) settingPanelLayout.findViewById(ViewIds.settings_layout);

			childSettingsPanel = (SlidingDrawer) settingPanelLayout.findViewById(ViewIds.child_settings_panel);

			childSettingsLayout = (RotateLinearLayout) settingPanelLayout.findViewById(ViewIds.child_settings_layout);

			childSettingsPanel.setDrawables(res.getDrawable(DrawableIds.child_settings_bar_open),
					res.getDrawable(DrawableIds.child_settings_bar_open),
					res.getDrawable(DrawableIds.child_settings_bar),
					res.getDrawable(DrawableIds.child_settings_bar_open_pressed),
					res.getDrawable(DrawableIds.child_settings_bar_pressed));

			childSettingsPanel.setOnDrawerOpenListener(new ChildDrawerOpenListener(this));

			settingsMenuHelper = new SettingsMenuHelper();
			settingsMenuHelper.init(this.activity, this, settingPanelLayout);

			settingPanel = (SlidingDrawer) settingPanelLayout.findViewById(ViewIds.setting_panel);

			settingPanel.setDrawables(res.getDrawable(DrawableIds.capture_bar),
					res.getDrawable(DrawableIds.settings_bar_open),
					res.getDrawable(DrawableIds.settings_bar),
					res.getDrawable(DrawableIds.settings_bar_open_pressed),
					res.getDrawable(DrawableIds.settings_bar_pressed));

			settingPanel.setOnDrawerOpenListener(new DrawerOpenListener(this));

			settingPanel.setOnDrawerCloseListener(new DrawerCloseListener(this));

			settingPanel.setOnDrawerScrollListener(new DrawerScrollListener(this));

			// An eighth of the capture button's width, for example 20 px for a 160 px button. The
			// hit rect is read at this moment and handed to the settings capture listener.
			int buttonWidth = captureButton.getWidth() / 8;
			Rect rect = new Rect();
			captureButton.getHitRect(rect);

			captureDrawable = res.getDrawable(DrawableIds.capture_btn_pressed);

			settingPanel.setOnCaptureListener(new SettingsCaptureListener(this, rect));

			childSettingsPanel.setOnCaptureListener(new ChildSettingsCaptureListener(this, buttonWidth));

			if (this.settingsMenuHelper != null)
				this.settingsMenuHelper.refresh();

			// Orientation changes that arrived before initialization were only stored, so the
			// stored angle is applied once here before initialized is set.
			rotateUi(RotateUtils.toUiOrientation(orientation));

			this.initialized = true;
		}
	}

	/**
	 * The angle is always stored, but the UI turns only after initListeners has finished.
	 */
	@Override
	public void onOrientationChanged(int orientation) {
		this.orientation = orientation;
		if (this.initialized)
			rotateUi(RotateUtils.toUiOrientation(orientation));
	}

	/**
	 * Does nothing before inflateControlBar has created the timer view.
	 */
	public void setVideoTime(long duration) {
		if (videoTimeView != null)
			videoTimeView.setDuration(duration);
	}

	/**
	 * Share buttons always follow the flag. The like button is updated only while the effects
	 * panel is closed.
	 */
	public void setSharePanelVisible(boolean visible) {		
		animateShareButtons(visible, true);
		if (effectsPanel == null || !effectsPanel.isOpen()) {
			updateLikeButton(visible, true);
		}
	}

	/**
	 * Popups are dismissed before the bar hides. Visibility changes before the 200 ms slide, and
	 * the slide is skipped, with any running animation cleared, when animate is false. A call that
	 * matches the current state does nothing.
	 */
	public final void setControlBarVisible(boolean visible, boolean animate) {
		if (itemControlBar != null) {
			if (!visible) {
				if (photoPopupMenu != null) {
					photoPopupMenu.dismiss();
				}
				if (videoPopupMenu != null) {
					videoPopupMenu.dismiss();
				}

				if (itemControlBar.getVisibility() == View.VISIBLE) {
					itemControlBar.setVisibility(View.INVISIBLE);
					if (!animate) {
						itemControlBar.clearAnimation();
					} else {
						ViewAnimations.slideOut(itemControlBar, 3, 0L, 200L);
					}
				}
			} else {
				if (itemControlBar.getVisibility() != View.VISIBLE) {
					itemControlBar.setVisibility(View.VISIBLE);
					if (!animate)
						itemControlBar.clearAnimation();
					else
						ViewAnimations.slideIn(itemControlBar, 3, 0L, 200L);
				}
			}

		}
	}
	
	/**
	 * Handle touch event.
	 * 
	 * @param event
	 * @return true: handled event
	 */
	public boolean handleTouch(MotionEvent event) {
		// Returns false only while input is disabled. Otherwise every event is reported as
		// handled, and each one first collapses an open settings drawer.
		boolean handled = false;
		if (!uiEnabled) {
			// If UI is not enabled in here, returned.
			return handled;
		}

		handled = true;
		updateSettingsDrawer();
		switch (event.getAction()) {
			// A touch starting outside the panels view's hit rect sets touchOutside for the rest
			// of the gesture.
			case MotionEvent.ACTION_DOWN : {
				touchOutside = false;
				if (panelsView != null){
					Rect panelsRect = new Rect();
					panelsView.getHitRect(panelsRect);
					if (!panelsRect.contains((int) event.getX(), (int) event.getY())) {
						touchOutside = true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP : {
				if (touchOutside) {
					break;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE : {
				if (touchOutside) {
					break;
				}
			}
		}
		return handled;
	}
	
	/**
	 * The activity's cached record is preferred, and LastMedia is the fallback, which is then
	 * cached. Because && binds tighter than ||, a record counts as missing when it is null or when
	 * both its path and URI are null. A record with only a URI is still shown.
	 */
	protected void loadLastImage() {
		SavedMediaInfo imageInfo = this.activity.getLastImage();
		if (imageInfo == null || imageInfo.getPath() == null && imageInfo.getUri() == null) {
			imageInfo = LastMedia.findLastImage();
			if (imageInfo == null || imageInfo.getPath() == null && imageInfo.getUri() == null) {
				return;
			} else {
				this.activity.setLastImage(imageInfo);
			}
		}
		this.activity.showLastImage(imageInfo);
	}
	/**
	 * Dereferences videoTimeView directly, so inflateControlBar must have run.
	 */
	public void updateVideoTime(long duration) {
		videoTimeView.updateTime(duration);
	}

	/**
	 * Margins are reapplied only when the flag actually changes.
	 */
	public void setTopOffsetEnabled(boolean enabled) {
		if (topOffsetEnabled != enabled) {
			topOffsetEnabled = enabled;
			applyTopMargins();
		}
	}

	/**
	 * Same lookup order as loadLastImage, for videos.
	 */
	protected void loadLastVideo() {
		SavedMediaInfo videoInfo = this.activity.getLastVideo();
		if (videoInfo == null || videoInfo.getPath() == null && videoInfo.getUri() == null) {
			videoInfo = LastMedia.findLastVideo();
			if (videoInfo == null || videoInfo.getPath() == null && videoInfo.getUri() == null) {
				return;
			} else {
				this.activity.setLastVideo(videoInfo);
			}
		}
		this.activity.showLastVideo(videoInfo);
	}

	public void setSettingsOpen(boolean open) {
		settingsOpen = open;
	}

	public void saveOrientation() {
		savedOrientation = orientation;
	}

	public int getSavedOrientation() {
		return savedOrientation;
	}
	
	public int getOrientation() {
		return this.orientation;
	}

	/**
	 * Runs only while the capture UI is marked hidden. It enables and shows the bar, settings
	 * drawer and zoom view, then restores the effect control.
	 */
	public void showCaptureUI() {
		if (!captureUiShown) {
			if (captureButton != null) {
				captureButton.setVisibility(View.VISIBLE);
			}
			if (controlBarView != null) {
				controlBarView.setVisibility(View.VISIBLE);
			}
			setButtonsEnabled(true);
			setControlBarVisible(true, false);
			setSettingPanelVisible(true);
			showZoomView(true);
			updateEffectState();

			captureUiShown = true;
		}
	}

	/**
	 * Runs only while the capture UI is marked shown. It dismisses both popups directly, so
	 * initListeners must have created them; setCaptureEnabled calls this only after
	 * initialization.
	 */
	public void hideCaptureUI() {
		if (captureUiShown) {
			Log.v("CameraUI", "hideCaptureUI()");
			setSettingPanelVisible(false);
			
			// Reduce effect panel, if it is opened.
			if (this.effectsPanel != null
					&& (this.effectsPanel.isOpen() || !this.effectsPanel.isClosed())) {
				this.effectHelper.showEffects(false, false);
				updateEnabledState(false, false);
			}
			animateShareButtons(false, false);
			updateLikeButton(false, false);
			resetEffectState();
			if (controlBarView != null) {
				controlBarView.setVisibility(View.INVISIBLE);
			}
			if (captureButton != null)
				captureButton.setImageResource(captureImageRes);

			hideZoomView(false);

			photoPopupMenu.dismiss();
			videoPopupMenu.dismiss();

			captureUiShown = false;
		}
	}

	/**
	 * Hides the effect control and, in video review, shows the video time view in the space it
	 * used.
	 */
	public void resetEffectState() {
		if (effectHelper != null)
			effectHelper.hideControl();
		if (this.activity.isVideoReviewMode() && videoTimeView != null) {
			if (videoTimeView.getVisibility() != View.VISIBLE)
				videoTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The reverse of resetEffectState: in video review the time view is removed only when the
	 * controller actually shows its control.
	 */
	public void updateEffectState() {
		if (effectHelper != null) {
			effectHelper.showControl();
			if (effectHelper.isControlShown()) {
				if (this.activity.isVideoReviewMode() && videoTimeView != null) {
					if (videoTimeView.getVisibility() != View.GONE)
						videoTimeView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Uses the activity's flash mode index to pick an icon from the typed array, with 0 when that
	 * slot has no resource. The array must be recycled after each use.
	 */
	public void updateFlashIcon() {
		if (flashButton != null) {
			Resources res = activity.getResources();
			TypedArray flashIcons = res.obtainTypedArray(PrefResIds.pref_flash_icons);
			int selectFlashMode = activity.getFlashModeIndex();

			flashButton.setImageResource(flashIcons.getResourceId(selectFlashMode, 0));
			flashIcons.recycle();
		}
	}

	public boolean isSettingsShowing() {
		return settingPanel != null && settingPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Each helper is released and then set to null, so a second call skips it.
	 */
	public void release() {
		try {
			if (this.settingsMenuHelper != null) {
				this.settingsMenuHelper.release();
				this.settingsMenuHelper = null;
			}
			if (zoomBar != null) {
				zoomBar.release();
				zoomBar = null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A drawer that is collapsed and not expanded is closed at once, and one that is expanded and
	 * not collapsed animates closed. Other combinations are left as they are.
	 */
	public void updateSettingsDrawer() {
		if (settingPanel != null && settingPanel.getVisibility() == View.VISIBLE) {
			if (!settingPanel.isExpanded() && settingPanel.isCollapsed()) {
				settingPanel.closeImmediately();
			} else if (settingPanel.isExpanded() && !settingPanel.isCollapsed()) {
				settingPanel.animateCollapse();
			}
		}
	}

	public boolean isTouchEnabled() {
		return uiEnabled;
	}

	/**
	 * Puts the value saved by saveRotation back into the shared RotateUtils state.
	 */
	public void restoreRotation() {
		RotateUtils.setOrientation(rotation);
	}

	public void saveRotation() {
		rotation = RotateUtils.getOrientation();
	}

	public void clearCaptureAnimation() {
		// Prevent NPE
		if (captureButton != null)
			captureButton.clearAnimation();
	}

	/**
	 * Depends only on the collapse state, so it can be true while the drawer is invisible, unlike
	 * isSettingsShowing.
	 */
	public boolean isSettingPanelOpen() {
		return settingPanel != null && !settingPanel.isCollapsed();
	}

	public Camera.AutoFocusCallback getAutoFocusCallback() {
		return autoFocusCallback;
	}

	/**
	 * Reports the flag set through setSettingsOpen, not the drawer's own state.
	 */
	public boolean isSettingsOpened() {
		return settingsOpen;
	}

	/**
	 * Shows the photo submenu entry and hides the video one, then points the shared receiver's
	 * touch delegate at the photo button.
	 */
	public void showPhotoSubmenu() {
		if (effectsPanel != null && effectsPanel.isOpen()) {
			this.updateEnabledState(true, true);
		}
		if (controlBarView != null) {
			controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.open_photo_submenu_layout).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.GONE);
			if (openPhotosSubmenuButton != null) {
				setTouchArea(controlBarView.findViewById(ViewIds.receiver_photos_submenu), openPhotosSubmenuButton);
			}

			if (recordingSwitcherImage != null)
				recordingSwitcherImage.setImageResource(DrawableIds.icon_switch_to_recording);
			if (recordingTimeLayout != null)
				recordingTimeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Points the same receiver used for photos at the video button, and shows the live recording
	 * time instead of the review timer.
	 */
	public void showVideoSubmenu() {
		if (effectsPanel != null && effectsPanel.isOpen()) {
			this.updateEnabledState(true, true);
		}
		if (controlBarView != null) {
			controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.open_photo_submenu_layout).setVisibility(View.GONE);
			controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.VISIBLE);
			if (openVideosSubmenuButton != null) {
				setTouchArea(controlBarView.findViewById(ViewIds.receiver_photos_submenu), openVideosSubmenuButton);
			}

			if (recordingSwitcherImage != null)
				recordingSwitcherImage.setImageResource(DrawableIds.icon_switch_to_camera);
			if (videoTimeView != null)
				videoTimeView.setVisibility(View.GONE);
			if (recordingTimeLayout != null)
				recordingTimeLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same views as hideVideoSubmenus, without stopping the video timer.
	 */
	public void hideSubmenus() {
		if (controlBarView != null) {
			controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.INVISIBLE);
			controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.INVISIBLE);
			controlBarView.findViewById(ViewIds.receiver_photos_submenu).setVisibility(View.INVISIBLE);
			controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same views as showVideoSubmenus, without enabling the video timer.
	 */
	public void showSubmenus() {
		if (controlBarView != null) {
			controlBarView.findViewById(ViewIds.open_video_submenu_layout).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.recording_switcher_layout).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.receiver_photos_submenu).setVisibility(View.VISIBLE);
			controlBarView.findViewById(ViewIds.receiver_recording_switcher).setVisibility(View.VISIBLE);
		}
	}
}
