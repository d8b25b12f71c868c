/*
 * Concrete listing type that adds no fields of its own to AbstractListing. The inherited fields
 * have no setters, so its nested Builder is the code-level way to populate them. The Builder
 * mirrors all sixteen inherited fields, each with-method stores a value and returns this for
 * chaining, and build() copies the values into a new BottomBlock.
 */
package com.valneno.android.app.tweedehands.mp;

import java.util.List;

public class BottomBlock extends AbstractListing {

    /**
     * Builder fields start null, and anything left unset stays null in the built object.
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

        /**
         * Boxed Long, so passing null clears a previously set id.
         */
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

        /**
         * Keeps the caller's list reference, which the built BottomBlock then shares.
         */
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

        /**
         * The PriceInfo object is stored by reference, not copied.
         */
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
         * Taken as given; there is no URL format check.
         */
        public Builder withVipUrl(String vipUrl) {
            this.vipUrl = vipUrl;
            return this;
        }

        /**
         * Returns a new instance on each call, so one builder can yield several BottomBlocks that
         * share list and nested-object references.
         */
        public BottomBlock build() {
            BottomBlock _value = new BottomBlock();
            // These are AbstractListing's protected fields, written directly because the class
            // offers no setters.
            _value.categoryId = this.categoryId;
            _value.date = this.date;
            _value.description = this.description;
            _value.imageUrls = this.imageUrls;
            _value.itemId = this.itemId;
            _value.location = this.location;
            _value.napAvailable = this.napAvailable;
            _value.pageLocation = this.pageLocation;
            _value.priceInfo = this.priceInfo;
            _value.priorityProduct = this.priorityProduct;
            _value.sellerInformation = this.sellerInformation;
            _value.title = this.title;
            _value.trackingData = this.trackingData;
            _value.urgencyFeatureActive = this.urgencyFeatureActive;
            _value.videoOnVip = this.videoOnVip;
            _value.vipUrl = this.vipUrl;
            return _value;
        }
    }
}
