package com.valneno.android.app.tweedehands.mp;

import java.util.List;

import k0.a;

/**
 * Shared fields of a marketplace listing. Subclasses fill them through their own builders, because
 * only getters are exposed here.
 */
public abstract class AbstractListing {

    @a protected Long categoryId;
    @a protected String date;
    @a protected String description;
    /**
     * Returned as held, with no lazy empty list, so it may be null.
     */
    @a protected List<String> imageUrls;
    @a protected String itemId;
    /**
     * Nested object that may be null when a listing carries no location.
     */
    @a protected Location location;
    @a protected Boolean napAvailable;
    @a protected String pageLocation;
    /**
     * May be null; read it before looking at any price.
     */
    @a protected PriceInfo priceInfo;
    @a protected String priorityProduct;
    @a protected SellerInformation sellerInformation;
    @a protected String title;
    @a protected String trackingData;
    @a protected Boolean urgencyFeatureActive;
    @a protected Boolean videoOnVip;
    @a protected String vipUrl;

    public Long getCategoryId() {
        return categoryId;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getItemId() {
        return itemId;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Boxed flags such as this one return null when absent, so they must be checked before
     * unboxing.
     */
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
