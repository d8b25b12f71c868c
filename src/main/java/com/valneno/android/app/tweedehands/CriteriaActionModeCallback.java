/*
 * Drives the contextual action bar for one saved search criteria. On prepare it attaches the
 * criteria to every menu item's intent, then sets the notification toggle and the second item's
 * icon from the criteria's notification state. A chosen item is handed to the ActionListener, and
 * closing the mode reports the stored position back to it.
 */
package com.valneno.android.app.tweedehands;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.model.SearchCriteria;

public class CriteriaActionModeCallback implements ActionMode.Callback {

    private final SearchCriteria searchCriteria;
    private final ActionListener listener;
    private final int position;
    private final Boolean showSuggestions;

    /**
     * The position is only handed back in onDestroyActionMode; NotificationsAdapter passes -1.
     */
    CriteriaActionModeCallback(ActionListener listener, SearchCriteria searchCriteria, Boolean showSuggestions, int position) {
        this.position = position;
        this.searchCriteria = searchCriteria;
        this.showSuggestions = showSuggestions;
        this.listener = listener;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        // The mode is closed before the listener runs, and the listener's return value tells the
        // framework whether the click was handled.
        mode.finish();

        return listener.onMenuItemSelected(menuItem, searchCriteria);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.searchcriteria_actionbar, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        listener.onActionModeClosed(position);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        Intent intent = new Intent();
        intent.putExtra("searchCriteria", searchCriteria);

        // The menu must hold at least four items, since indexes 0, 1 and 3 are used below; all
        // items share one Intent that carries the criteria under "searchCriteria".
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setIntent(intent);
        }

        menu.getItem(0).setIcon(searchCriteria.isNotificationEnabled() ? R.drawable.baseline_toggle_on_24 : R.drawable.baseline_toggle_off_24);
        menu.getItem(0).setTitle(searchCriteria.isNotificationEnabled() ? R.string.notificationDeactivate : R.string.notificationActivate);
        menu.getItem(1).setIcon(searchCriteria.isNotificationEnabled() ? R.drawable.baseline_refresh_24 : R.drawable.baseline_search_24);

        // A null showSuggestions throws here when it is unboxed. When it is false, the fourth item is
        // hidden.
        if (!showSuggestions) {
            menu.getItem(3).setVisible(false);
        }

        return true;
    }

    interface ActionListener {

        void onActionModeClosed(int position);

        boolean onMenuItemSelected(MenuItem item, SearchCriteria searchCriteria);
    }
}
