/*
 * TopBlock is an AbstractListing that declares no fields of its own. Its Builder sets the same
 * inherited values as Listing.Builder, except that it has no attribute list. Values gather in the
 * builder through chained with... calls, and build() copies them all into a new TopBlock.
 */
package com.valneno.android.app.tweedehands.mp;

import java.util.List;

/**
 * Any JSON mapping for this type comes from what it inherits, since it declares no members beyond
 * the Builder.
 */
public class TopBlock extends AbstractListing {

	/**
	 * Fields left unset stay null in the built object. No setter checks its argument, so passing
	 * null simply clears a value.
	 */
	public static class Builder {
		private Long categoryId;
		private String date;
		private String description;
		private List<String> imageUrls;
		private String itemId;
		private Location location;
		private Boolean napAvailable;
		private String pageLocation;
		private PriceInfo priceInfo;
		private String priorityProduct;
		private SellerInformation sellerInformation;
		private String title;
		private String trackingData;
		private Boolean urgencyFeatureActive;
		private Boolean videoOnVip;
		private String vipUrl;

		public Builder() {
		}

		/**
		 * Each call creates a fresh TopBlock from the current values, so one builder can produce
		 * several objects. Inherited fields are assigned directly, which compiles only because
		 * AbstractListing makes them visible here.
		 */
		public TopBlock build() {
			TopBlock topBlock = new TopBlock();
			topBlock.categoryId = this.categoryId;
			topBlock.date = this.date;
			topBlock.description = this.description;
			// The list is passed by reference, so later changes to the list given to withImageUrls
			// show up in every TopBlock built from it.
			topBlock.imageUrls = this.imageUrls;
			topBlock.itemId = this.itemId;
			// Location, PriceInfo and SellerInformation objects are shared in the same way rather
			// than copied.
			topBlock.location = this.location;
			topBlock.napAvailable = this.napAvailable;
			topBlock.pageLocation = this.pageLocation;
			topBlock.priceInfo = this.priceInfo;
			topBlock.priorityProduct = this.priorityProduct;
			topBlock.sellerInformation = this.sellerInformation;
			topBlock.title = this.title;
			topBlock.trackingData = this.trackingData;
			topBlock.urgencyFeatureActive = this.urgencyFeatureActive;
			topBlock.videoOnVip = this.videoOnVip;
			topBlock.vipUrl = this.vipUrl;
			return topBlock;
		}

		public Builder withCategoryId(Long categoryId) {
			this.categoryId = categoryId;
			return this;
		}

		public Builder withDate(String date) {
			this.date = date;
			return this;
		}

		public Builder withDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder withImageUrls(List<String> imageUrls) {
			this.imageUrls = imageUrls;
			return this;
		}

		public Builder withItemId(String itemId) {
			this.itemId = itemId;
			return this;
		}

		public Builder withLocation(Location location) {
			this.location = location;
			return this;
		}

		public Builder withNapAvailable(Boolean napAvailable) {
			this.napAvailable = napAvailable;
			return this;
		}

		public Builder withPageLocation(String pageLocation) {
			this.pageLocation = pageLocation;
			return this;
		}

		public Builder withPriceInfo(PriceInfo priceInfo) {
			this.priceInfo = priceInfo;
			return this;
		}

		public Builder withPriorityProduct(String priorityProduct) {
			this.priorityProduct = priorityProduct;
			return this;
		}

		public Builder withSellerInformation(SellerInformation sellerInformation) {
			this.sellerInformation = sellerInformation;
			return this;
		}

		public Builder withTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder withTrackingData(String trackingData) {
			this.trackingData = trackingData;
			return this;
		}

		public Builder withUrgencyFeatureActive(Boolean urgencyFeatureActive) {
			this.urgencyFeatureActive = urgencyFeatureActive;
			return this;
		}

		public Builder withVideoOnVip(Boolean videoOnVip) {
			this.videoOnVip = videoOnVip;
			return this;
		}

		/**
		 * The last with... call can lead straight into build(): new
		 * TopBlock.Builder().withTitle(t).withVipUrl(u).build() yields a TopBlock holding those
		 * two values, with null in every other field.
		 */
		public Builder withVipUrl(String vipUrl) {
			this.vipUrl = vipUrl;
			return this;
		}
	}
}
