package com.valneno.android.app.tweedehands;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Ad;
import app.model.DisplayItem;
import app.model.FilterMode;
import app.model.SearchCriteria;
import util.AppDefaults;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationsListActivity extends BaseNavigationActivity implements NotificationsAdapter.NotificationListener, CriteriaActionModeCallback.ActionListener{

    private boolean twoPane;
    /**
     * Stays at 1 until the purchase check raises it in updateSubscriptionLimit.
     */
    private int maxSubscriptions = 1;
    private PurchaseChecker purchaseChecker = null;

    private FilterMode filterMode = FilterMode.NONE;
    private List<DisplayItem> items = null;
    private RecyclerView list = null;

    private NotificationsAdapter getAdapter() {
        return (NotificationsAdapter) list.getAdapter();
    }

    private void deleteSearchCriteria(SearchCriteria searchCriteria) {
        SearchJobScheduler scheduler = new SearchJobScheduler();
        scheduler.applyAction(this, searchCriteria, SearchJobScheduler.JobAction.CANCEL);

        getFavorites().deleteAdsForCriteria(searchCriteria);
        getFavorites().deleteSearchCriteria(searchCriteria);

        reloadItems();
        invalidateOptionsMenu();
    }

    /**
     * Rebuilds the visible list from the full item list, which stays unchanged so clearFilter can
     * restore it.
     */
    private void filterResults() {
        List<DisplayItem> results = new ArrayList<>();

        for (DisplayItem item : items) {
            switch (item.getType()) {
                case SEARCHCRITERIA:
                    // Skip search criteria without ads
                    if (getFavorites().countUnreadAds(item.getId()) <= 0)  {
                        continue;
                    }

                // A criteria row with ads falls through to here on purpose and is kept with its ad
                // rows.
                case AD:
                    results.add(item);
                    break;
            }
        }

        updateItems(results);
    }

    private void applyFilter(FilterMode mode) {
        if (list != null && list.getAdapter() != null) {
            // Choosing the active mode again turns the filter off, so the menu item acts as a
            // toggle.
            if (filterMode.equals(mode)) {
                clearFilter();
            }
            else {
                filterMode = mode;
                if (filterMode == FilterMode.RESULTS) {
                    filterResults();
                }
            }
        }

        supportInvalidateOptionsMenu();
    }

    private void toggleNotifications(SearchCriteria searchCriteria) {
        Boolean notificationEnabled;

        // Here the criteria flag serves as the on/off switch for notifications; only switching on
        // counts against the subscription limit.
        if (searchCriteria.isNotificationEnabled()) {
            notificationEnabled = false;
        } else {
            // Check max subscriptions
            if (!canAddSubscription()) {
                Toast.makeText(this, R.string.subscriptionsMessage, Toast.LENGTH_LONG).show();
                return;
            }

            notificationEnabled = true;
        }
        searchCriteria.setNotificationEnabled(notificationEnabled);
        saveSearchCriteria(searchCriteria);
    }

    private void openSuggestions(SearchCriteria searchCriteria) {
        // Open suggestions activity
        Intent intent = new Intent(this, SuggestionListActivity.class);
        if (searchCriteria != null) {
            intent.putExtra("searchCriteria", searchCriteria);
        }
        startActivity(intent);
    }

    private void clearFilter() {
        filterMode = FilterMode.NONE;
        updateItems(items);
    }

    private void updateItems(List<DisplayItem> items) {
        NotificationsAdapter adapter = getAdapter();
        adapter.clear(); // Clear existing list
        adapter.addItems(items);
        adapter.notifyDataSetChanged();

        // Scroll to top
        list.scrollToPosition(0);

        updateTitle();
    }

    private void saveSearchCriteria(SearchCriteria searchCriteria) {
        // A null id means the criteria is not stored yet; the new id from the insert is kept so
        // scheduling uses it.
        if (searchCriteria.getId() == null) {
            searchCriteria.setId(getFavorites().insertSearchCriteria(searchCriteria));
        } else {
            // Update fragment in dual panel mode
            SearchCriteriaDetailFragment fragment = (SearchCriteriaDetailFragment) getSupportFragmentManager().findFragmentById(R.id.searchcriteria_detail_container);
            // The fragment exists only in two-pane layouts, so it is kept in step with the changed
            // flag only there.
            if (fragment != null) {
                fragment.setSearchCriteriaEnabled(searchCriteria.isNotificationEnabled());
            }

            getFavorites().updateSearchCriteria(searchCriteria);
        }

        // (Re)schedule task
        SearchJobScheduler scheduler = new SearchJobScheduler();
        scheduler.applySchedule(this, searchCriteria);

        reload();
    }

    private boolean canAddSubscription() {
        List<SearchCriteria> searchCriteriaList = getFavorites().getNotifiedSearchCriteria();
        // With the unlimited plan the limit is Integer.MAX_VALUE, so any count passes.
        return searchCriteriaList.size() < maxSubscriptions;
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 must match the id used when the search notification was posted, or it stays
        // visible.
        notificationManager.cancel(1);
    }

    private void openSearchResults(SearchCriteria searchCriteria) {
        // Open search results activity
        Intent intent = new Intent(this, AdListActivity.class);
        if (searchCriteria != null) {
            intent.putExtra("searchCriteria", searchCriteria);
        }
        startActivity(intent);
    }

    private void updateSubscriptionLimit() {
        // The basic plan is checked first, so holding both plans gives a limit of 3.
        if (purchaseChecker.hasActivePurchase("tweedehands.subscription.basic")) {
            maxSubscriptions = 3;
        } else if (purchaseChecker.hasActivePurchase("tweedehands.subscription.ultimate")) {
            maxSubscriptions = Integer.MAX_VALUE;
        }
    }

    private void reloadItems() {
        // Each reload creates a fresh adapter, then reapplies the filter mode saved in onPause.
        items = getFavorites().getTrackedListItems();

        RecyclerView.Adapter adapter = new NotificationsAdapter(this, items);
        list.setAdapter(adapter);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String filterValue = preferences.getString("filterBy", FilterMode.NONE.name());
        // valueOf throws if the stored string is not a FilterMode name.
        filterMode = FilterMode.valueOf(filterValue);

        // filterResults updates the title itself through updateItems.
        if (filterMode.equals(FilterMode.RESULTS)) {
            filterResults();
        } else {
            updateTitle();
        }
    }

    private void showAdDetail(Ad ad) {
        if (twoPane) {
            // Load ad detail fragment
            Bundle arguments = new Bundle();
            arguments.putSerializable("ad", ad);
            Fragment fragment = new AdDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.searchcriteria_detail_container, fragment)
                    .commit();
        }else {
            // Start ad detail activity
            Intent intent = new Intent(this, AdDetailActivity.class);
            intent.putExtra("ad", ad);
            startActivity(intent);
        }
    }

    private void updateTitle() {
        setTitle(MessageFormat.format(getString(R.string.notificationsTitle), list.getAdapter().getItemCount()));
    }

    private void checkScheduledJobs() {
        // Check if all jobs are active
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();

        int searchCriteriaCount = (int) getFavorites().countActiveAlerts();
        // Expects exactly one pending job per stored search criteria; any other count triggers the
        // warning with both numbers.
        if (jobs.size() != searchCriteriaCount) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(MessageFormat.format(getString(R.string.scheduledTasksErrorMessage), jobs.size(), searchCriteriaCount));
            builder.setTitle(R.string.warning);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    // BaseNavigationActivity methods

    @Override
    protected void reload() {
        reloadItems();
    }

    @Override
    protected void refreshItem(int position) {
        // Only this one row is rebound, not the whole list.
        list.getAdapter().notifyItemRangeChanged(position, 1);
    }

    // Listener methods

    @Override
    public void onActionModeClosed(int position) {
        // Do nothing
    }

    @Override
    public void onAdFavoriteClick(Ad ad) {
        showAdDetail(ad);
    }

    @Override
    public void onAdClick(Ad ad) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean openInApp = preferences.getBoolean("openAdInApp", AppDefaults.DEFAULT_OPEN_AD_IN_APP);

        if (openInApp) {
            shareAd(ad);
        } else {
            showAdDetail(ad);
        }
    }

    @Override
    public void onSearchCriteriaClick(SearchCriteria searchCriteria) {
        Intent intent;

        // Both branches open the same activity; only the second guards against a null criteria or
        // id.
        if (twoPane) {
            intent = new Intent(this, NotificationListActivity.class);
            intent.putExtra("searchCriteriaId", searchCriteria.getId());
        }else {
            // Open ad list in new activity
            intent = new Intent(this, NotificationListActivity.class);
            if (searchCriteria != null && searchCriteria.getId() != null) {
                intent.putExtra("searchCriteriaId", searchCriteria.getId());
            }
        }
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item, Ad ad) {
        return handleMenuItem(item, ad);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item, SearchCriteria searchCriteria) {
        return handleCriteriaMenuItem(item, searchCriteria);
    }

    private boolean handleCriteriaMenuItem(MenuItem item, SearchCriteria searchCriteria) {
        boolean handled = true;

        if (item.getItemId() == R.id.toggle) {
            toggleNotifications(searchCriteria);
        } else if (item.getItemId() == R.id.search) {
            openSearchResults(searchCriteria);
        } else if (item.getItemId() == R.id.delete) {
            deleteSearchCriteria(searchCriteria);
        } else if (item.getItemId() == R.id.suggestionsByBol) {
            openSuggestions(searchCriteria);
        } else {
            handled = false;
        }
        return handled;
    }

    // Activity methods

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        // Context menu items carry either an ad or a criteria in their intent; an ad takes
        // precedence when both are present.
        Ad ad = (Ad) item.getIntent().getSerializableExtra("ad");
        SearchCriteria searchCriteria = (SearchCriteria) item.getIntent().getSerializableExtra("searchCriteria");

        if (ad != null) {
            handled = handleMenuItem(item, ad);
        } else if (searchCriteria != null) {
            handled = handleCriteriaMenuItem(item, searchCriteria);
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_list);

        list = findViewById(R.id.searchcriteria_list);
        registerForContextMenu(list);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The detail container is present only in the two-pane layout, which decides how ads and
        // criteria are shown.
        if (findViewById(R.id.searchcriteria_detail_container) != null) {
            twoPane = true;
        }

        // Check max subscriptions
        purchaseChecker = new PurchaseChecker(this, () -> updateSubscriptionLimit());

        checkScheduledJobs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchcriteria_toolbar, menu);

        if (items != null) {
            // Show filter button once items are loaded
            MenuItem item = menu.findItem(R.id.filter);
            // Hidden until onResume has loaded items and the menu is rebuilt.
            item.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == R.id.filter_results) {
            applyFilter(FilterMode.RESULTS);
            handled = true;
        }

        if (!handled) {
            return super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // Persisted so reloadItems can restore the same filter on return.
        editor.putString("filterBy", filterMode.name());
        editor.apply();

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (filterMode == FilterMode.RESULTS) {
            MenuItem item = menu.findItem(R.id.filter_results);
            item.setChecked(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume so criteria changed elsewhere are shown, and clears the
        // notification since the user is now viewing results.
        reloadItems();

        cancelNotification();

        super.onResume();
    }
}
