/*
 * Plain holder for six rating values, all kept as strings, with getters and setters and no parsing
 * or range checks.
 */
package com.valneno.android.app.tweedehands.bol;

public class SellerRating {

    protected String deliveryTimeRating;
    protected String productInformationRating;
    protected String ratingMethod;
    /**
     * Every rating here is a string, so comparing or sorting needs parsing first. Compared as
     * text, "10" sorts before "9", because '1' precedes '9'.
     */
    protected String sellerRating;
    protected String serviceRating;
    protected String shippingRating;

    public String getDeliveryTimeRating() {
        return deliveryTimeRating;
    }

    public String getProductInformationRating() {
        return productInformationRating;
    }

    /**
     * Returned as stored; this class never interprets the method text against the rating values.
     */
    public String getRatingMethod() {
        return ratingMethod;
    }

    public String getSellerRating() {
        return sellerRating;
    }

    public String getServiceRating() {
        return serviceRating;
    }

    public String getShippingRating() {
        return shippingRating;
    }

    public void setDeliveryTimeRating(String deliveryTimeRating) {
        this.deliveryTimeRating = deliveryTimeRating;
    }

    public void setProductInformationRating(String productInformationRating) {
        this.productInformationRating = productInformationRating;
    }

    public void setRatingMethod(String ratingMethod) {
        this.ratingMethod = ratingMethod;
    }

    public void setSellerRating(String sellerRating) {
        this.sellerRating = sellerRating;
    }

    public void setServiceRating(String serviceRating) {
        this.serviceRating = serviceRating;
    }

    public void setShippingRating(String shippingRating) {
        this.shippingRating = shippingRating;
    }

}
