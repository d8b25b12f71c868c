/*
 * Base type for a listing whose sixteen fields have no setters, so Jackson fills them through
 * @JsonProperty. Subclasses in this package, such as BottomBlock through its Builder, can also
 * assign the protected fields directly. Getters return the stored references, so imageUrls and
 * nested objects are shared with whoever set them, and any field missing from the input stays
 * null.
 */
package com.valneno.android.app.tweedehands.mp;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class AbstractListing {

    @JsonProperty protected Long categoryId;
    /**
     * Kept as raw text; nothing here parses it.
     */
    @JsonProperty protected String date;
    @JsonProperty protected String description;
    @JsonProperty protected List<String> imageUrls;
    @JsonProperty protected String itemId;
    @JsonProperty protected Location location;
    @JsonProperty protected Boolean napAvailable;
    @JsonProperty protected String pageLocation;
    @JsonProperty protected PriceInfo priceInfo;
    @JsonProperty protected String priorityProduct;
    @JsonProperty protected SellerInformation sellerInformation;
    @JsonProperty protected String title;
    @JsonProperty protected String trackingData;
    @JsonProperty protected Boolean urgencyFeatureActive;
    @JsonProperty protected Boolean videoOnVip;
    @JsonProperty protected String vipUrl;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the list itself, not a copy. It is null, not empty, when absent, unlike the lazily
     * created lists of the bol classes.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getItemId() {
        return itemId;
    }

    public Location getLocation() {
        return location;
    }

    public Boolean getNapAvailable() {
        return napAvailable;
    }

    public String getPageLocation() {
        return pageLocation;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public String getPriorityProduct() {
        return priorityProduct;
    }

    public SellerInformation getSellerInformation() {
        return sellerInformation;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackingData() {
        return trackingData;
    }

    public Boolean getUrgencyFeatureActive() {
        return urgencyFeatureActive;
    }

    public Boolean getVideoOnVip() {
        return videoOnVip;
    }

    public String getVipUrl() {
        return vipUrl;
    }
}
