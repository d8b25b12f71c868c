/*
 * Keeps a product's offers in a list made on the first call of getOffers, so callers never get
 * null.
 */
package com.valneno.android.app.tweedehands.bol;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers of one product.
 */
public class OfferData {

    protected List<Offer> offers;

    public List<Offer> getOffers() {
        if (offers == null) {
            offers = new ArrayList<Offer>();
        }
        return offers;
    }
}
