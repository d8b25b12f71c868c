package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's callback for a purchase query. */
public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
