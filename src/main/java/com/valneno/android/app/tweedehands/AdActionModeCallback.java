/*
 * Drives the contextual action bar for one selected ad. It inflates the ad menu, fits the menu to
 * the ad's tracking and favorite state, and passes clicks and the bar's closing on to an
 * AdActionListener. The ad and its list position are fixed when the callback is built.
 */
package com.valneno.android.app.tweedehands;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.model.Ad;

public class AdActionModeCallback implements ActionMode.Callback {

    private final Ad ad;
    private final int position;
    private final AdActionListener listener;

    AdActionModeCallback(final AdActionListener adActionListener, Ad ad, int position) {
        this.ad = ad;
        this.position = position;
        this.listener = adActionListener;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // The bar is closed before the listener runs, and the listener's answer becomes the click
        // result.
        actionMode.finish();
        return listener.onMenuItemSelected(menuItem, ad);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {


        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.ad_actionbar, menu);

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        listener.onActionModeClosed(position);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Every item gets this same intent, so whichever item is clicked carries the ad under the
        // "ad" extra.
        final Intent dataPackage = new Intent();
        dataPackage.putExtra("ad", ad);

        for (int i=0; i<menu.size(); i++) {
            menu.getItem(i).setIntent(dataPackage);
        }

        // Depends on menu order: item 0 is the tracking toggle, and items 1 and 2 are a pair of
        // which one is hidden. A favorite hides item 1, and any other ad hides item 2.
        menu.getItem(0).setIcon(ad.isTracking() ? R.drawable.baseline_toggle_on_24 : R.drawable.baseline_toggle_off_24);

        MenuItem saveMenuItem;
        if (ad.isFavorite()) {
            saveMenuItem = menu.getItem(1);
        } else {
            saveMenuItem = menu.getItem(2);
        }

        saveMenuItem.setVisible(false);

        return true;
    }

    interface AdActionListener {
        void onActionModeClosed(int position);

        boolean onMenuItemSelected(MenuItem menuItem, Ad ad);
    }
}
