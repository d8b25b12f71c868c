package com.valneno.android.app.tweedehands;

import model.Ad;
import model.DateComparator;
import model.PriceComparator;
import model.SortOrder;

import java.util.Comparator;

public final class SortComparators {
    /**
     * Any order other than DATE or PRICE returns null, and callers must handle that.
     */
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
