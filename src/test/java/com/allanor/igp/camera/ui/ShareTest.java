/*
 * Checks the share row and the like button that show while a photo is reviewed. Apps are added
 * through the package manager shadow. capture followed by a successful autofocus callback puts the
 * activity in photo review.
 */
package com.allanor.igp.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.allanor.igp.camera.CameraActivity;
import com.allanor.igp.camera.TestApp;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.utils.FeatureCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private CameraActivity activity = TestApp.start();
	private CameraUi ui = activity.getCameraUi();

	private void reviewAPhoto() {
		activity.capture();
		shadowOf(activity.getCameraManager().getCamera()).invokeAutoFocusCallback(true, null);
		assertTrue(activity.isPhotoReviewMode());
	}

	@Test
	public void eachAvailableShareItemSendsTheReviewedPhotoToItsApp() {
		reviewAPhoto();
		// With only the default item there is one share button, and it opens a chooser.
		assertEquals(1, ui.shareButtonLayout.getChildCount());
		ui.shareButtonLayout.getChildAt(0).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		activity.leaveCurrentMode();
		assertEquals(View.INVISIBLE, ui.shareButtonLayout.getVisibility());

		// Installing that package adds a second item, which sends the photo straight to that
		// package.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		reviewAPhoto();
		assertEquals(2, ui.shareButtonLayout.getChildCount());
		ui.shareButtonLayout.getChildAt(1).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.facebook.katana", send.getPackage());
		// The photo goes in EXTRA_STREAM as the last image's URI.
		assertEquals(activity.getLastImage().getUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theLikeButtonOpensTheLikePageOnceAndOnlyWhereItCanBeShown() {
		reviewAPhoto();
		// No app resolves market URIs by default, so the like button stays hidden. Its top margin
		// is still 70 dp, truncated to int: at density 1.5 that is 105 px.
		assertFalse(activity.findViewById(ViewIds.btn_like).isShown());
		assertEquals((int) (70 * activity.getResources().getDisplayMetrics().density),
				((ViewGroup.MarginLayoutParams) activity.findViewById(ViewIds.btn_like).getLayoutParams()).topMargin);
		activity.leaveCurrentMode();

		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		// Registers a store activity for exactly the intent FeatureCheck builds, so canShowLike
		// becomes true.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(FeatureCheck.likeIntent(activity), store);
		reviewAPhoto();
		View like = activity.findViewById(ViewIds.btn_like);
		assertTrue(like.isShown());
		like.performClick();
		// The id in the link is the app's own package name.
		assertEquals(Uri.parse("market://details?id=com.allanor.igp.camera"),
				shadowOf(activity).getNextStartedActivity().getData());
		// After one click the button hides and stays hidden at the next review, so the like page
		// opens at most once.
		assertFalse(like.isShown());
		activity.leaveCurrentMode();
		reviewAPhoto();
		assertFalse(like.isShown());
	}
}
