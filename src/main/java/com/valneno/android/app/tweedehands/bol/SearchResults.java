package com.valneno.android.app.tweedehands.bol;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a product search: the matching products.
 */
public class SearchResults {

    protected List<Product> products;

    public List<Product> getProducts() {
        // Created lazily, like the other lists of this package; filled through this getter.
        if (products == null) {
            products = new ArrayList<Product>();
        }
        return products;
    }
}
