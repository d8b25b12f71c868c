package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's BillingFlowParams: the products (with offer token) to buy and, for a
 * change, the token of the purchase replaced. The stand-in client buys nothing with them.
 */
public class BillingFlowParams {
	final List<ProductDetailsParams> productDetailsParamsList;
	final SubscriptionUpdateParams subscriptionUpdateParams;

	private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList, SubscriptionUpdateParams subscriptionUpdateParams) {
		this.productDetailsParamsList = productDetailsParamsList;
		this.subscriptionUpdateParams = subscriptionUpdateParams;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private List<ProductDetailsParams> productDetailsParamsList;
		private SubscriptionUpdateParams subscriptionUpdateParams;

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
			this.productDetailsParamsList = productDetailsParamsList;
			return this;
		}

		public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
			this.subscriptionUpdateParams = subscriptionUpdateParams;
			return this;
		}

		/**
		 * Builds with no product list, which Play Billing's build rejects.
		 */
		public BillingFlowParams build() {
			return new BillingFlowParams(productDetailsParamsList, subscriptionUpdateParams);
		}
	}

	public static final class ProductDetailsParams {
		final ProductDetails productDetails;
		final String offerToken;

		private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
			this.productDetails = productDetails;
			this.offerToken = offerToken;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static class Builder {
			private ProductDetails productDetails;
			private String offerToken;

			public Builder setProductDetails(ProductDetails productDetails) {
				this.productDetails = productDetails;
				return this;
			}

			public Builder setOfferToken(String offerToken) {
				this.offerToken = offerToken;
				return this;
			}

			/**
			 * No checks here; Play Billing's builder rejects missing product details, and a
			 * missing offer token for a subscription.
			 */
			public ProductDetailsParams build() {
				return new ProductDetailsParams(productDetails, offerToken);
			}
		}
	}

	public static class SubscriptionUpdateParams {
		final String oldPurchaseToken;

		private SubscriptionUpdateParams(String oldPurchaseToken) {
			this.oldPurchaseToken = oldPurchaseToken;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static class Builder {
			private String oldPurchaseToken;

			public Builder setOldPurchaseToken(String oldPurchaseToken) {
				this.oldPurchaseToken = oldPurchaseToken;
				return this;
			}

			/**
			 * Accepts a null old token, which Play Billing's builder rejects.
			 */
			public SubscriptionUpdateParams build() {
				return new SubscriptionUpdateParams(oldPurchaseToken);
			}
		}
	}
}
