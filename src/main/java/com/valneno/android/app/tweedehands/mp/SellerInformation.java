/*
 * SellerInformation holds a seller's numeric id, name, website URL and two Boolean display flags.
 * Jackson fills it through the annotated private fields, or code sets the values with chained
 * Builder calls and build() copies them into a new instance. No value is checked or changed along
 * either path.
 */
package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SellerInformation {
	public Long getSellerId() {
		return sellerId;
	}

	@JsonProperty
	private Long sellerId;

	public String getSellerName() {
		return sellerName;
	}

	@JsonProperty
	private String sellerName;

	/**
	 * The URL is kept as a plain string, with no format check when it is set or read.
	 */
	public String getSellerWebsiteUrl() {
		return sellerWebsiteUrl;
	}

	@JsonProperty
	private String sellerWebsiteUrl;

	/**
	 * Both flags are Boolean objects, and unboxing a null one into a boolean throws
	 * NullPointerException, so test for null first.
	 */
	public Boolean getShowSoiUrl() {
		return showSoiUrl;
	}

	@JsonProperty
	private Boolean showSoiUrl;

	public Boolean getShowWebsiteUrl() {
		return showWebsiteUrl;
	}

	@JsonProperty
	private Boolean showWebsiteUrl;

	public static class Builder {
		private Long sellerId;
		private String sellerName;
		private String sellerWebsiteUrl;
		private Boolean showSoiUrl;
		private Boolean showWebsiteUrl;

		public Builder() {
		}

		/**
		 * Creates a new SellerInformation on each call; any field never set stays null.
		 */
		public SellerInformation build() {
			SellerInformation sellerInformation = new SellerInformation();
			sellerInformation.sellerId = this.sellerId;
			sellerInformation.sellerName = this.sellerName;
			sellerInformation.sellerWebsiteUrl = this.sellerWebsiteUrl;
			sellerInformation.showSoiUrl = this.showSoiUrl;
			sellerInformation.showWebsiteUrl = this.showWebsiteUrl;
			return sellerInformation;
		}

		public Builder withSellerId(Long sellerId) {
			this.sellerId = sellerId;
			return this;
		}

		public Builder withSellerName(String sellerName) {
			this.sellerName = sellerName;
			return this;
		}

		public Builder withSellerWebsiteUrl(String sellerWebsiteUrl) {
			this.sellerWebsiteUrl = sellerWebsiteUrl;
			return this;
		}

		public Builder withShowSoiUrl(Boolean showSoiUrl) {
			this.showSoiUrl = showSoiUrl;
			return this;
		}

		public Builder withShowWebsiteUrl(Boolean showWebsiteUrl) {
			this.showWebsiteUrl = showWebsiteUrl;
			return this;
		}

	}

}
