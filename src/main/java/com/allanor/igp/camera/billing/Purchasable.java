/*
 * Describes one store item: its key, product id and display name, a price that can be updated, and
 * a purchased state that Billing.offerPurchase sets through savePurchased.
 */
package com.allanor.igp.camera.billing;

import android.content.res.Resources;

/**
 * Something that can be bought in the app store.
 */
public interface Purchasable {
	String getKey();

	String getDisplayName(Resources resources);

	String getProductId();

	String getPrice();

	void setPrice(String price);

	boolean isPurchased();

	void savePurchased(boolean status);
}
