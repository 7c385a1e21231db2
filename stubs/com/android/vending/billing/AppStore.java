/*
 * Every answer follows the one flag setPaid last stored.
 */
package com.android.vending.billing;

/**
 * Stand-in for the app store's billing service, which cannot be reached here. It answers unpaid:
 * nothing is owned and no purchase completes, unless a test sets a paid answer.
 */
public final class AppStore {
	private static boolean paid;

	private AppStore() {
	}

	/** For tests only: a paid answer owns every product and completes every purchase. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}

	public static boolean isOwned(String productId) {
		return paid;
	}

	/** Returns whether the purchase completed. */
	public static boolean purchase(String productId) {
		return paid;
	}
}
