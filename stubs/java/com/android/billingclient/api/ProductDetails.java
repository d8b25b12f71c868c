package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's ProductDetails of a subscription: id, title, description and one
 * offer with one pricing phase (formatted price and ISO 8601 billing period, e.g. "P1M").
 */
public final class ProductDetails {
	private final String productId;
	private final String title;
	private final String description;
	private final List<SubscriptionOfferDetails> offers;

	ProductDetails(String productId, String title, String description, String formattedPrice, String billingPeriod) {
		this.productId = productId;
		this.title = title;
		this.description = description;
		// The offer token is built from id and period, for example
		// "tweedehands.subscription.basic:P1M", where Play Billing hands out a store token.
		this.offers = Collections.singletonList(new SubscriptionOfferDetails(productId + ":" + billingPeriod,
				new PricingPhases(Collections.singletonList(new PricingPhase(formattedPrice, billingPeriod)))));
	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Never null here; Play Billing gives null for one-time products.
	 */
	public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
		return offers;
	}

	public static final class SubscriptionOfferDetails {
		private final String offerToken;
		private final PricingPhases pricingPhases;

		SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
			this.offerToken = offerToken;
			this.pricingPhases = pricingPhases;
		}

		public String getOfferToken() {
			return offerToken;
		}

		public PricingPhases getPricingPhases() {
			return pricingPhases;
		}
	}

	public static class PricingPhases {
		private final List<PricingPhase> pricingPhaseList;

		PricingPhases(List<PricingPhase> pricingPhaseList) {
			this.pricingPhaseList = pricingPhaseList;
		}

		public List<PricingPhase> getPricingPhaseList() {
			return pricingPhaseList;
		}
	}

	public static final class PricingPhase {
		private final String formattedPrice;
		private final String billingPeriod;

		PricingPhase(String formattedPrice, String billingPeriod) {
			this.formattedPrice = formattedPrice;
			this.billingPeriod = billingPeriod;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}

		public String getBillingPeriod() {
			return billingPeriod;
		}
	}
}
