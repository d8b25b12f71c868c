/*
 * PriceInfo pairs a Long amount with a price type string, filled either by Jackson or by the
 * chained Builder and its build().
 */
package com.valneno.android.app.tweedehands.mp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PriceInfo {
	public Long getPriceCents() {
		return priceCents;
	}

	@JsonProperty
	private Long priceCents;

	/**
	 * PriceType.fromType can turn this string into a constant; it gives UNKNOWN for null or for
	 * any string that matches no constant.
	 */
	public String getPriceType() {
		return priceType;
	}

	@JsonProperty
	private String priceType;

	public static class Builder {
		private Long priceCents;
		private String priceType;

		public Builder() {
		}

		public PriceInfo build() {
			PriceInfo priceInfo = new PriceInfo();
			priceInfo.priceCents = this.priceCents;
			priceInfo.priceType = this.priceType;
			return priceInfo;
		}

		public Builder withPriceCents(Long priceCents) {
			this.priceCents = priceCents;
			return this;
		}

		public Builder withPriceType(String priceType) {
			this.priceType = priceType;
			return this;
		}

	}

}
