package com.valneno.android.app.tweedehands.bol;

/**
 * One image of a product.
 */
public class MediaEntry {

    protected String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
