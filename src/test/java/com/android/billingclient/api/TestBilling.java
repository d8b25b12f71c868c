package com.android.billingclient.api;

import java.util.Collections;

/** Test-only access to the billing stand-in: purchases it answers (null: unpaid again) and an OK result. */
public final class TestBilling {
	private TestBilling() {
	}

	/** A purchased subscription of the product, with the given signature. */
	public static Purchase purchase(String productId, String signature) throws Exception {
		return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token-" + productId + "\",\"purchaseState\":1}", signature);
	}

	public static void setPaid(Purchase purchase) {
		BillingClient.setPurchasesForTest(purchase == null ? null : Collections.singletonList(purchase));
	}

	public static BillingResult ok() {
		return new BillingResult(BillingClient.OK);
	}
}
