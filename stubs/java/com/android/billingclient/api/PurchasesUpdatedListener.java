package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's callback for purchases made or changed by a billing flow. */
public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
