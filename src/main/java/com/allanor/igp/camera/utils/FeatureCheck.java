/*
 * Builds the store intent for the like page and tells whether it can be opened. canShowLike
 * resolves the very intent that likeIntent returns, so the button's visibility and its action
 * match.
 */
package com.allanor.igp.camera.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class FeatureCheck {
	private FeatureCheck() {
	}

	/**
	 * The like page is the app's page in the store.
	 */
	public static Intent likeIntent(Activity activity) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
	}

	/**
	 * The like button is offered only when some installed app can open the like page.
	 */
	public static boolean canShowLike(Activity activity) {
		// resolveActivity returns null when no installed app handles market URIs.
		return likeIntent(activity).resolveActivity(activity.getPackageManager()) != null;
	}
}
