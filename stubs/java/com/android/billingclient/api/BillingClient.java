package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient (no store billing service exists here). It keeps the
 * real API's names, only the members the app calls, and answers on the main looper like the real
 * client. It always answers unpaid: the purchase queries give an empty list, product details
 * come from a small catalog of the two subscription products, and launchBillingFlow buys nothing
 * (USER_CANCELED, to the PurchasesUpdatedListener too, with no purchase).
 * Test-only paid hook: the package-private static setPurchasesForTest(List&lt;Purchase&gt;) makes
 * the purchase queries answer those purchases (built with new Purchase(json, signature)); null
 * clears it. Only test code in this package calls it.
 */
public class BillingClient {
	static final int OK = 0;
	static final int USER_CANCELED = 1;
	static final int SERVICE_DISCONNECTED = -1;
	static final int ITEM_NOT_OWNED = 8;

	/** productId, title, description, formatted price, ISO 8601 billing period */
	private static final String[][] CATALOG = {
			{"tweedehands.subscription.basic", "Basic", "10 advertenties en 3 zoekopdrachten volgen", "\u20ac 0,99", "P1M"},
			{"tweedehands.subscription.ultimate", "Ultimate", "Onbeperkt advertenties en zoekopdrachten volgen", "\u20ac 4,99", "P3M"}};

	private static List<Purchase> testPurchases = new ArrayList<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private boolean connected;

	static void setPurchasesForTest(List<Purchase> purchases) {
		testPurchases = purchases == null ? new ArrayList<>() : new ArrayList<>(purchases);
	}

	private BillingClient(PurchasesUpdatedListener listener) {
		this.purchasesUpdatedListener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(BillingClientStateListener listener) {
		connected = true;
		handler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
	}

	public void endConnection() {
		connected = false;
	}

	private BillingResult connectionResult() {
		return new BillingResult(connected ? OK : SERVICE_DISCONNECTED);
	}

	public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
		final BillingResult result = connectionResult();
		final List<Purchase> purchases = new ArrayList<>();
		if (result.getResponseCode() == OK && "subs".equals(productType)) {
			purchases.addAll(testPurchases);
		}
		handler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
		queryPurchasesAsync(params.productType, listener);
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
		final BillingResult result = connectionResult();
		final List<ProductDetails> details = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.productList) {
			for (String[] entry : CATALOG) {
				if (result.getResponseCode() == OK && entry[0].equals(product.productId) && "subs".equals(product.productType)) {
					details.add(new ProductDetails(entry[0], entry[1], entry[2], entry[3], entry[4]));
				}
			}
		}
		handler.post(() -> listener.onProductDetailsResponse(result, details));
	}

	/** Buys nothing: answers USER_CANCELED and reports no purchase to the PurchasesUpdatedListener. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final BillingResult result = connected ? new BillingResult(USER_CANCELED) : connectionResult();
		if (purchasesUpdatedListener != null) {
			handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
		}
		return result;
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
		int code = connected ? ITEM_NOT_OWNED : SERVICE_DISCONNECTED;
		for (Purchase purchase : testPurchases) {
			if (connected && purchase.getPurchaseToken().equals(params.purchaseToken)) {
				code = OK;
			}
		}
		final BillingResult result = new BillingResult(code);
		handler.post(() -> listener.onAcknowledgePurchaseResponse(result));
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases() {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
