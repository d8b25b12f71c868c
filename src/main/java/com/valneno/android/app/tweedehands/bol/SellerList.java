/*
 * Holds a seller id, a total result count and a product list.
 */
package com.valneno.android.app.tweedehands.bol;

import java.util.ArrayList;
import java.util.List;

public class SellerList {

    protected String sellerId;
    protected Long totalResultSize;
    protected List<Product> products;

    /**
     * Creates the list on the first call and then returns the same live instance. There is no
     * setter, so callers fill it by adding to the returned list, and totalResultSize need not
     * match its size.
     */
    public List<Product> getProducts() {
        if (products ==null) {
            products = new ArrayList<Product>();
        }
        return products;
    }

    public String getSellerId() {
        return sellerId;
    }

    public Long getTotalResultSize() {
        return totalResultSize;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setTotalResultSize(Long totalResultSize) {
        this.totalResultSize = totalResultSize;
    }
}
