/*
 * Picks an ad adapter class from a view style: GRID yields an AdGridAdapter and LIST an
 * AdListAdapter2, either built plainly or with a comparator and a sort-order callback. A style
 * matching neither case leaves the result null, and a null style makes the switch throw
 * NullPointerException.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;

import app.model.Ad;
import app.model.AdFilterCallback;
import app.model.ViewStyle;

import java.util.Comparator;
import java.util.List;

public class ResultsViewFactory {

    public static AdListAdapter createAdapter(ViewStyle style, Activity activity, List<Ad> adItems) {
        AdListAdapter adListAdapter = null;
        switch(style) {
            case GRID:
                adListAdapter = new AdGridAdapter(activity, adItems);
                break;
            case LIST:
                adListAdapter = new AdListAdapter2(activity, adItems);
                break;
        }
        return adListAdapter;
    }

    /**
     * Makes the same choice as createAdapter, and passes comparator and sortOrder to the chosen
     * adapter's constructor.
     */
    public static AdListAdapter createSortedAdapter(ViewStyle style, Activity activity, List<Ad> adItems, Comparator<Ad> comparator, final AdFilterCallback sortOrder) {
        AdListAdapter adListAdapter = null;
        switch(style) {
            case GRID:
                adListAdapter = new AdGridAdapter(activity, adItems, comparator, sortOrder);
                break;
            case LIST:
                adListAdapter = new AdListAdapter2(activity, adItems, comparator, sortOrder);
                break;
        }
        return adListAdapter;
    }
}
