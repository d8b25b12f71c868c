/*
 * Plain product holder whose list getters make an empty list on first use, so callers can loop
 * over or add to urls and images without null checks.
 */
package com.valneno.android.app.tweedehands.bol;

import java.util.ArrayList;
import java.util.List;

/**
 * One product of the shop: its id (kept as text), title, links to its page, images and offers.
 */
public class Product {

    protected String id;
    protected String title;
    protected List<ProductLink> urls;
    protected List<MediaEntry> images;
    protected OfferData offerData;

    public String getId() {
        return id;
    }

    public List<MediaEntry> getImages() {
        if (images == null) {
            images = new ArrayList<MediaEntry>();
        }
        return images;
    }

    /**
     * Unlike the lists, no default is made here: a product without offer data returns null.
     */
    public OfferData getOfferData() {
        return offerData;
    }

    public String getTitle() {
        return title;
    }

    public List<ProductLink> getUrls() {
        if (urls == null) {
            urls = new ArrayList<ProductLink>();
        }
        return urls;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOfferData(OfferData offerData) {
        this.offerData = offerData;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
