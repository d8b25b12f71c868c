package com.valneno.android.app.tweedehands.bol;

/**
 * One offer of a product; the price is in euros.
 */
public class Offer {

    protected double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
