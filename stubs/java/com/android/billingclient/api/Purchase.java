package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase: the store's purchase JSON ("productIds" or "productId",
 * "purchaseToken", "purchaseState", where 4 means pending) and its signature. The stand-in client
 * never makes one; only test code does, for BillingClient.setPurchasesForTest.
 */
public class Purchase {
	private final String originalJson;
	private final String signature;
	private final JSONObject json;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.json = new JSONObject(jsonPurchaseInfo);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	/** 1 purchased, 2 pending */
	public int getPurchaseState() {
		return json.optInt("purchaseState") == 4 ? 2 : 1;
	}

	public List<String> getProducts() {
		final List<String> products = new ArrayList<>();
		final JSONArray ids = json.optJSONArray("productIds");
		if (ids != null) {
			for (int i = 0; i < ids.length(); i++) {
				products.add(ids.optString(i));
			}
		} else if (json.has("productId")) {
			products.add(json.optString("productId"));
		}
		return products;
	}

	public ArrayList<String> getSkus() {
		return new ArrayList<>(getProducts());
	}
}
