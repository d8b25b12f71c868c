/*
 * Maps a sort order to a new Ad comparator: DATE to DateComparator, PRICE to PriceComparator, and
 * any other order to null.
 */
package com.valneno.android.app.tweedehands;

import app.model.Ad;
import app.model.DateComparator;
import app.model.PriceComparator;
import app.model.SortOrder;

import java.util.Comparator;

public final class SortComparators {
    public static Comparator<Ad> comparatorFor(SortOrder order) {
        switch (order) {
            case DATE:
                return new DateComparator();
            case PRICE:
                return new PriceComparator();
            default:
                return null;
        }
    }
}
