/*
 * Wraps a list of wish list items that is created empty on first access and then returned as the
 * same mutable instance.
 */
package com.valneno.android.app.tweedehands.bol;

import java.util.ArrayList;
import java.util.List;

public class WishList {

    protected List<WishListItem> wishListItems;

    public List<WishListItem> getWishListItems() {
        if (wishListItems == null) {
            wishListItems = new ArrayList<WishListItem>();
        }
        return wishListItems;
    }

}
