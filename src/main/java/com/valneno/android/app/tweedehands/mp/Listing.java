/*
 * Listing is a listing record that Jackson can fill from JSON or that code can assemble through
 * the nested Builder. Beyond what it inherits from AbstractListing, it declares only an attribute
 * list. The Builder keeps each value until build() copies all of them into a new Listing. Every
 * with... setter returns the same builder, so the calls can be chained in any order before
 * build().
 */
package com.valneno.android.app.tweedehands.mp;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Listing extends AbstractListing {
	/**
	 * Returns the held list itself, not a copy, so a caller that changes it changes this Listing;
	 * null if no list was ever set.
	 */
	public List<Attribute> getAttributes() {
		return attributes;
	}

	@JsonProperty
	private List<Attribute> attributes;

	/**
	 * Mirrors the inherited fields plus attributes; any field left unset stays null in the built
	 * Listing, since no defaults are applied.
	 */
	public static class Builder {
		private List<Attribute> attributes;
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
		 * Each call creates a fresh Listing from the builder's current values, so one builder can
		 * produce several listings. Lists and nested objects are handed over by reference, so the
		 * builder and every Listing built from it share them. It assigns inherited fields
		 * directly, which compiles only because AbstractListing makes them visible here.
		 */
		public Listing build() {
			Listing listing = new Listing();
			listing.categoryId = this.categoryId;
			listing.date = this.date;
			listing.description = this.description;
			listing.imageUrls = this.imageUrls;
			listing.itemId = this.itemId;
			listing.location = this.location;
			listing.napAvailable = this.napAvailable;
			listing.pageLocation = this.pageLocation;
			listing.priceInfo = this.priceInfo;
			listing.priorityProduct = this.priorityProduct;
			listing.sellerInformation = this.sellerInformation;
			listing.title = this.title;
			listing.trackingData = this.trackingData;
			listing.urgencyFeatureActive = this.urgencyFeatureActive;
			listing.videoOnVip = this.videoOnVip;
			listing.vipUrl = this.vipUrl;
			listing.attributes = this.attributes;
			return listing;
		}

		/**
		 * No argument is checked, so passing null just clears an earlier value; the same holds for
		 * every with... method below.
		 */
		public Builder withAttributes(List<Attribute> attributes) {
			this.attributes = attributes;
			return this;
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

		public Builder withVipUrl(String vipUrl) {
			this.vipUrl = vipUrl;
			return this;
		}

	}

}
