/*
 * Shows ads with the grid item layout and reuses all other behavior of AdListAdapter; both
 * constructors pass their arguments through unchanged.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;

import app.model.Ad;
import app.model.AdFilterCallback;

import java.util.Comparator;
import java.util.List;

public class AdGridAdapter extends AdListAdapter {
    public AdGridAdapter(Activity activity, List<Ad> items) {
        super(activity, items);
    }

    public AdGridAdapter(Activity activity, List<Ad> items, Comparator<Ad> comparator, AdFilterCallback sortOrder) {
        super(activity, items, comparator, sortOrder);
    }

    /**
     * This is the only difference from the base adapter: each item is inflated from the grid
     * layout.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.ad_grid_content;
    }
}
