package com.valneno.android.app.tweedehands.bol;

/**
 * One link to a product's page; value is the URL.
 */
public class ProductLink {

    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
