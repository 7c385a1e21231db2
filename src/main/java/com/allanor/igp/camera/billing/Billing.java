/*
 * Answers ownership questions and runs purchases through AppStore, except for LIKED, a flag kept
 * locally in Prefs. isPremium and isAdFree ask AppStore on every call, keyed by PREMIUM and
 * AD_FREE; nothing is cached here. offerPurchase builds a dialog from a Purchasable and marks the
 * item bought only after AppStore.purchase reports success.
 */
package com.allanor.igp.camera.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.allanor.igp.camera.Strings;
import com.allanor.igp.camera.utils.Prefs;
import com.android.vending.billing.AppStore;

/**
 * What the user owns in the app store, and the purchases made through it.
 */
public final class Billing {
	static final String PREMIUM = "premium";
	static final String AD_FREE = "ad_free";
	static final String LIKED = "liked";

	private Billing() {
	}

	public static boolean isPremium() {
		return AppStore.isOwned(PREMIUM);
	}

	public static boolean isAdFree() {
		return AppStore.isOwned(AD_FREE);
	}

	/**
	 * Read from local preferences, not from the store.
	 */
	public static boolean hasLiked() {
		return Prefs.getBoolean(LIKED);
	}

	public static void setLiked() {
		Prefs.putBoolean(LIKED, true);
	}

	/**
	 * How many times a locked effect may be used before it must be bought.
	 */
	public static int getFreeUsageLimit() {
		// A constant 3, the same for every effect.
		return 3;
	}

	/**
	 * Offers the item, naming it and its price; once the store completes the purchase, the item
	 * is saved as bought and onBought runs.
	 */
	public static void offerPurchase(final Activity activity, final Purchasable item, final Runnable onBought) {
		new AlertDialog.Builder(activity)
				.setTitle(item.getDisplayName(activity.getResources()))
				.setMessage(item.getPrice())
				.setPositiveButton(Strings.buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item is saved as bought before onBought runs; a purchase that
						// returns false changes nothing, and the cancel button just closes the
						// dialog.
						if (AppStore.purchase(item.getProductId())) {
							item.savePurchased(true);
							onBought.run();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
