package com.android.billingclient.api;

/** Stand-in for Play Billing's callback for an acknowledgement. */
public interface AcknowledgePurchaseResponseListener {
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
