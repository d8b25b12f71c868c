/*
 * Shows the stored search criteria in a RecyclerView and sends a tap to a detail pane, a detail
 * activity or a notification list, depending on the list mode and on whether the layout has a
 * detail container. A long press starts a contextual action mode, and its menu choices come back
 * through onMenuItemSelected to toggle notifications, run a search, copy a link, delete a criteria
 * or open suggestions. The methods share the full criteria list, a filter mode that is mirrored to
 * the "filterBy" preference, a list mode taken from the launch intent or saved state, and a
 * subscription limit that a PurchaseChecker callback can raise. Saving or deleting a criteria also
 * schedules or cancels its background job, and results reported by SearchTask refresh the list on
 * the UI thread.
 */
package com.valneno.android.app.tweedehands;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.model.FilterMode;
import app.model.SearchCriteria;
import util.SearchLinkBuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * An activity representing a list of search criteria. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of criteria, which when touched,
 * lead to a {@link SearchCriteriaDetailActivity} representing
 * criteria details. On tablets, the activity presents the list of criteria and
 * criteria details side-by-side using two vertical panes.
 */
public class SearchCriteriaListActivity extends SearchCriteriaActivity
        implements SearchTask.SearchResultListener, CriteriaActionModeCallback.ActionListener {

    /**
     * Decides what a tap opens and how rows are labelled. On a handset, only SEARCH_CRITERIA rows
     * open SearchCriteriaDetailActivity, so BROWSE and NOTIFICATIONS rows both open
     * NotificationListActivity there.
     */
    public enum ListMode {BROWSE, SEARCH_CRITERIA, NOTIFICATIONS}

    /**
     * Positive-button handler for the scheduled-jobs warning; the dialog closes itself after the
     * click.
     */
    private static void onWarningOkClick(DialogInterface dialog, int whichButton) {
        // nothing to do here
    }

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a
     * tablet device.
     */
    private boolean twoPane = false;

    /**
     * Used when the activity starts without extras; otherwise it is replaced by the "scl_mode"
     * extra in onCreate or by the saved state in onRestoreInstanceState.
     */
    private ListMode listMode = ListMode.SEARCH_CRITERIA;
    /**
     * Maximum number of criteria that may have notifications enabled at once: 1 without a
     * purchase, raised to 3 or Integer.MAX_VALUE by updateSubscriptionLimit.
     */
    private int subscriptionLimit = 1;
    /**
     * Read from the "filterBy" preference in onResume and reloadList and written back in onPause,
     * so the chosen filter lasts across restarts.
     */
    private FilterMode filterMode = FilterMode.NONE;
    /**
     * Unfiltered list from the last reloadList; resetFilter restores the adapter from it, and
     * onCreateOptionsMenu shows the filter item only once it is non-null.
     */
    private List<SearchCriteria> searchCriteriaList = null;
    private RecyclerView recyclerView = null;
    /**
     * Its callback, updateSubscriptionLimit, reads the active purchases and sets
     * subscriptionLimit.
     */
    private PurchaseChecker subscriptionManager;

    private void copySearchLink(SearchCriteria criteria) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The 30 argument is passed to SearchLinkBuilder unchanged, and the resulting text is
        // stored as plain-text clip data labelled with the searchLink string.
        ClipData clip = ClipData.newPlainText(getString(R.string.searchLink), new SearchLinkBuilder().build(criteria, 30));
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Makes the save and search actions visible once the detail pane holds a criteria; each lookup
     * is null-checked, so a menu without these items is left as it is.
     */
    private void updateToolbarItems() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar.getMenu().findItem(R.id.saveSearchCriteria) != null) {
            toolbar.getMenu().findItem(R.id.saveSearchCriteria).setVisible(true);
        }
        if (toolbar.getMenu().findItem(R.id.search) != null) {
            toolbar.getMenu().findItem(R.id.search).setVisible(true);
        }
    }

    @NonNull
    private SearchCriteriaAdapter getCriteriaAdapter() {
        // Returns whatever adapter reloadList last installed, so callers depend on reloadList
        // having run first.
        return (SearchCriteriaAdapter) recyclerView.getAdapter();
    }

    /**
     * Opens an empty detail for a new criteria. In two-pane mode a fragment with no
     * "searchCriteriaId" argument replaces the pane; otherwise SearchCriteriaDetailActivity starts
     * without extras.
     */
    private void openDetail() {
        if (twoPane) {
            Bundle arguments = new Bundle();
            SearchCriteriaDetailFragment fragment = new SearchCriteriaDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.searchcriteria_detail_container, fragment)
                    .commit();
            updateToolbarItems();
        } else {
            Intent intent = new Intent(this, SearchCriteriaDetailActivity.class);
            startActivity(intent);
        }
    }

    private void deleteCriteria(SearchCriteria criteria) {

        // The criteria's scheduled job is cancelled before its stored ads and then its own record
        // are deleted from the repository.
        SearchJobScheduler scheduler = new SearchJobScheduler();
        scheduler.applyAction(this, criteria, SearchJobScheduler.JobAction.CANCEL);

        getRepository().deleteAdsForCriteria(criteria);
        getRepository().deleteSearchCriteria(criteria);

        // Rebuilds the adapter from the repository so the deleted row disappears, then rebuilds
        // the options menu.
        reloadList();
        invalidateOptionsMenu();
    }

    /**
     * Keeps only the criteria that have at least one stored ad. This runs one countUnreadAds query per
     * criteria.
     */
    private void showResultsOnly() {

        // Builds a new list and leaves searchCriteriaList unfiltered, so resetFilter can bring
        // every row back. Example: unread counts of 0, 2 and 5 leave two rows, and the title count
        // becomes 2.
        List<SearchCriteria> filteredList = new ArrayList<>();
        for (SearchCriteria criteria : searchCriteriaList) {
            if (getRepository().countUnreadAds(criteria.getId()) > 0) {
                filteredList.add(criteria);
            }
        }
        updateList(filteredList);
    }

    /**
     * Choosing the mode that is already active switches it off. Example: with filterMode RESULTS,
     * a second RESULTS call goes to resetFilter, which sets NONE and shows every criteria. Without
     * an adapter the mode is left unchanged, but the menu is still invalidated.
     */
    private void applyFilter(FilterMode newMode) {

        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (filterMode.equals(newMode)) {
                resetFilter();
            } else {
                this.filterMode = newMode;
                // Only RESULTS narrows the list; any other new mode is stored, but the current
                // rows are kept.
                if (newMode == FilterMode.RESULTS) {
                    showResultsOnly();
                }
            }
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Disabling is never blocked, while enabling first checks the subscription limit. Example:
     * with a limit of 1 and one criteria already notified, 1 < 1 is false, so a toast is shown and
     * nothing is saved.
     */
    private void toggleNotification(SearchCriteria criteria) {
        Boolean notificationEnabled;
        if (!criteria.isNotificationEnabled()) {
            if (!canAddSubscription()) {
                Toast.makeText(this, R.string.subscriptionsMessage, Toast.LENGTH_LONG).show();
                return;
            } else
                notificationEnabled = true;
        } else {
            notificationEnabled = false;
        }

        // saveCriteria stores the flag and reschedules the background job to match it.
        criteria.setNotificationEnabled(notificationEnabled);
        saveCriteria(criteria);
    }

    /**
     * A null criteria opens suggestions without the "searchCriteria" extra.
     */
    private void openSuggestions(SearchCriteria criteria) {
        Intent intent = new Intent(this, SuggestionListActivity.class);
        if (criteria != null) {
            intent.putExtra("searchCriteria", criteria);
        }
        startActivity(intent);
    }

    private void resetFilter() {
        this.filterMode = FilterMode.NONE;
        updateList(searchCriteriaList);
    }

    /**
     * Refills the current adapter in place instead of creating a new one, then scrolls to the top
     * and sets the title from the new item count.
     */
    private void updateList(List<SearchCriteria> searchCriteriaList) {
        SearchCriteriaAdapter adapter = getCriteriaAdapter();
        adapter.clearItems();
        adapter.addItems(searchCriteriaList);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        updateTitle();
    }

    private void saveCriteria(SearchCriteria criteria) {
        // A null getId() marks criteria not stored yet. Insert assigns the id, and every
        // other case is an update.
        if (criteria.getId() == null) {
            criteria.setId(getRepository().insertSearchCriteria(criteria));
        } else {
            // Any detail fragment on screen is given the new notification state before the update
            // is written to the repository.
            SearchCriteriaDetailFragment fragment = (SearchCriteriaDetailFragment) getSupportFragmentManager().findFragmentById(R.id.searchcriteria_detail_container);
            if (fragment != null) {
                fragment.setSearchCriteriaEnabled(criteria.isNotificationEnabled());
            }
            getRepository().updateSearchCriteria(criteria);
        }
        // Runs for both inserted and updated criteria, so the job schedule follows the current
        // notification flag.
        SearchJobScheduler scheduler = new SearchJobScheduler();
        scheduler.applySchedule(this, criteria);
        // Through the adapter, this reloads the whole list from the repository.
        notifyCriteriaChanged(criteria);
    }

    /**
     * Compares the number of notified criteria in the repository with the limit. Example: limit 3
     * with 2 notified gives 2 < 3, so one more may be enabled.
     */
    private boolean canAddSubscription() {
        return getRepository().getNotifiedSearchCriteria().size() < subscriptionLimit;
    }

    private void onFabClick(View view) {
        openDetail();
    }

    private void notifyCriteriaChanged(@NonNull SearchCriteria criteria) {
        getCriteriaAdapter().onCriteriaChanged(criteria);
    }

    /**
     * Like notifyCriteriaChanged, this ends in a full reloadList rather than an update of a single
     * row.
     */
    private void refreshCriteriaItem(@NonNull SearchCriteria criteria) {
        getCriteriaAdapter().onCriteriaChanged(criteria);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchcriteria_list);

        // recyclerView must be set before any reloadList call below, since reloadList installs the
        // adapter on it.
        recyclerView = findViewById(R.id.searchcriteria_list);
        registerForContextMenu(recyclerView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fabAction);
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setOnClickListener(this::onFabClick);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (findViewById(R.id.searchcriteria_detail_container) != null) {
            // The detail container view will be present only in the
            // large-screen layouts.
            // If this view is present, then the
            // activity should be in two-pane mode.
            twoPane = true;
        }

        // Paired with removeListener in onDestroy, so completed searches reach this activity only
        // while it exists.
        SearchTask.addListener(this);

        subscriptionManager = new PurchaseChecker(this, this::updateSubscriptionLimit);

        // Without extras, listMode stays SEARCH_CRITERIA and the list is first loaded in onResume.
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.listMode = (ListMode) getIntent().getExtras().get("scl_mode");

            reloadList();
            // twoPane is already set at this point, so openDetail chooses between the pane and the
            // separate activity correctly.
            if (this.listMode == ListMode.BROWSE) {
                openDetail();
            } else if (this.listMode == ListMode.NOTIFICATIONS) {
                // A launch that has a "source" extra also clears the posted notification.
                if (getIntent().hasExtra("source")) {
                    cancelNotification();
                }
            }
        }
        // Runs on every creation, so the mismatch warning can appear again each time the activity
        // is recreated.
        checkScheduledJobs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchcriteria_toolbar, menu);
        // BROWSE in two-pane mode shows save and search; NOTIFICATIONS shows the filter once the
        // list is loaded; SEARCH_CRITERIA changes nothing here.
        switch (this.listMode) {
            case BROWSE:
                if (twoPane) {
                    menu.findItem(R.id.saveSearchCriteria).setVisible(true);
                    menu.findItem(R.id.search).setVisible(true);
                }
                break;
            case NOTIFICATIONS:
                if (searchCriteriaList != null) {
                    menu.findItem(R.id.filter).setVisible(true);
                }
                break;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchTask.removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        // Only the results filter is handled here; every other item, such as home-as-up, goes to
        // the superclass.
        if (item.getItemId() == R.id.filter_results) {
            applyFilter(FilterMode.RESULTS);
            consumed = true;
        } else
            consumed = super.onOptionsItemSelected(item);
        return consumed;
    }

    @Override
    protected void onPause() {

        // apply() writes the preference asynchronously; the filter is saved before super.onPause
        // runs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("filterBy", filterMode.name());
        editor.apply();

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the menu check mark in line with the restored or toggled filter.
        if (filterMode == FilterMode.RESULTS) {
            menu.findItem(R.id.filter_results).setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Restores the list mode saved in onSaveInstanceState before the superclass restores view
        // state.
        this.listMode = (ListMode) savedInstanceState.getSerializable("scl_mode");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // reloadList reads the same preference again, so both reads give the same value.
        this.filterMode = FilterMode.valueOf(prefs.getString("filterBy", FilterMode.NONE.name()));

        reloadList();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("scl_mode", this.listMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onSearchCriteriaSaved(@NonNull SearchCriteria criteria) {
        // A criteria without an id is appended to the adapter; one with an id triggers a full
        // reload.
        if (criteria.getId() == null) {
            getCriteriaAdapter().addItem(criteria);
        } else {
            getCriteriaAdapter().onCriteriaChanged(criteria);
        }
    }

    @Override
    public void onSearchCompleted(int numberOfAds, SearchCriteria criteria) {
        // A search that finds no ads leaves the list alone. runOnUiThread is used because the
        // adapter may only be changed on the main thread.
        if (numberOfAds > 0) {
            runOnUiThread(() -> refreshCriteriaItem(criteria));
        }
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels the notification with id 1.
            notificationManager.cancel(1);
        }
    }

    /**
     * When isNotificationEnabled() is set, a SearchTask is run for the criteria and the list is
     * refreshed when it reports true. Otherwise the ads are opened in AdListActivity.
     */
    private void openAds(SearchCriteria criteria) {
        if (criteria.isNotificationEnabled()) {
            new SearchTask(this) {
                @Override
                protected void onPostExecute(Boolean result) {
                    // The Boolean result is unboxed here; true triggers a full list reload through
                    // the adapter.
                    if (result) {
                        getCriteriaAdapter().onCriteriaChanged(criteria);
                    }
                }
            }.execute(criteria.getId());
        } else {
            Intent intent = new Intent(this, AdListActivity.class);
            intent.putExtra("searchCriteria", criteria);
            startActivity(intent);
        }
    }

    private void updateSubscriptionLimit() {
        // The basic purchase is checked first, so having both gives a limit of 3. With neither,
        // the limit keeps its current value.
        if (subscriptionManager.hasActivePurchase("tweedehands.subscription.basic")) {
            this.subscriptionLimit = 3;
        } else if (subscriptionManager.hasActivePurchase("tweedehands.subscription.ultimate")) {
            this.subscriptionLimit = Integer.MAX_VALUE;
        }
    }

    private void reloadList() {

        // Every reload installs a new adapter built from the repository, which replaces any
        // earlier filtering.
        this.searchCriteriaList = getRepository().getAllSearchCriteria();
        recyclerView.setAdapter(new SearchCriteriaAdapter(searchCriteriaList));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.filterMode = FilterMode.valueOf(prefs.getString("filterBy", FilterMode.NONE.name()));

        // The results filter is applied again only in NOTIFICATIONS mode; showResultsOnly also
        // updates the title through updateList.
        if (filterMode.equals(FilterMode.RESULTS) && listMode.equals(ListMode.NOTIFICATIONS)) {
            showResultsOnly();
        } else {
            updateTitle();
        }
    }

    private void updateTitle() {
        // The adapter's current item count is the first MessageFormat argument of the title
        // string, so filtered lists show the filtered count.
        String newTitle = MessageFormat.format(getString(R.string.searchCriteriaTitle), recyclerView.getAdapter().getItemCount());
        setTitle(newTitle);
    }

    /**
     * Compares all pending jobs of this app with the repository's active alert count and shows a
     * warning with both numbers when they differ. Example: 2 pending jobs and 3 active alerts give
     * a dialog showing 2 and 3.
     */
    private void checkScheduledJobs() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> scheduledJobs = jobScheduler.getAllPendingJobs();
        int registeredCriteriaCount = (int) getRepository().countActiveAlerts();

        // Check for errors
        if (scheduledJobs.size() != registeredCriteriaCount) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(MessageFormat.format(getString(R.string.scheduledTasksErrorMessage), scheduledJobs.size(), registeredCriteriaCount));
            builder.setTitle(R.string.warning);
            builder.setPositiveButton(android.R.string.ok, (dialog, whichButton) -> onWarningOkClick(dialog, whichButton));

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void openCriteria(SearchCriteria criteria) {

        Intent intent;

        // In two-pane mode, NOTIFICATIONS rows open NotificationListActivity, and other modes put
        // the detail fragment in the pane and return without starting an activity.
        if (twoPane) {
            if (listMode == ListMode.NOTIFICATIONS) {
                intent = new Intent(this, NotificationListActivity.class);
                // getId() is passed as the "searchCriteriaId" extra.
                intent.putExtra("searchCriteriaId", criteria.getId());
            } else {
                updateToolbarItems();
                Bundle arguments = new Bundle();
                // Without an id, the fragment gets an empty argument bundle, the same as
                // openDetail.
                if (criteria != null && criteria.getId() != null) {
                    arguments.putInt("searchCriteriaId", criteria.getId());
                }
                SearchCriteriaDetailFragment fragment = new SearchCriteriaDetailFragment();
                fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.searchcriteria_detail_container, fragment)
                        .commit();
                return;
            }
        } else {
            if (this.listMode == ListMode.SEARCH_CRITERIA) {
                intent = new Intent(this, SearchCriteriaDetailActivity.class);
            } else {
                intent = new Intent(this, NotificationListActivity.class);
            }
            if (criteria != null && criteria.getId() != null) {
                intent.putExtra("searchCriteriaId", criteria.getId());
            }
        }
        startActivity(intent);
    }

    @Override
    public void onActionModeClosed(int position) {
        // Rebinds only the row at position once the action mode closes.
        recyclerView.getAdapter().notifyItemRangeChanged(position, 1);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item, SearchCriteria criteria) {

        // Unknown item ids return false, so the action mode caller can handle them itself.
        boolean consumed = true;

        if (item.getItemId() == R.id.toggle) {
            toggleNotification(criteria);
        } else if (item.getItemId() == R.id.search) {
            openAds(criteria);
        } else if (item.getItemId() == R.id.copySearchLink) {
            copySearchLink(criteria);
        } else if (item.getItemId() == R.id.delete) {
            deleteCriteria(criteria);
        } else if (item.getItemId() == R.id.suggestionsByBol) {
            openSuggestions(criteria);
        } else
            consumed = false;

        return consumed;
    }

    /**
     * Holds its own copy of the criteria and asks the repository for the unread count on each
     * bind.
     */
    public class SearchCriteriaAdapter
            extends RecyclerView.Adapter<SearchCriteriaAdapter.CriteriaViewHolder> {

        /**
         * Filled by copying, so clearing or refilling the adapter leaves the activity's
         * searchCriteriaList untouched.
         */
        private final List<SearchCriteria> criteria = new ArrayList<>();

        class CriteriaViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            View itemLayout;
            TextView info;
            TextView title;

            CriteriaViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.thumbnail);
                itemLayout = view.findViewById(R.id.itemLayout);
                info = view.findViewById(R.id.info);
                title = view.findViewById(R.id.title);
            }
        }

        SearchCriteriaAdapter(List<SearchCriteria> items) {
            this.criteria.addAll(items);
        }

        @Override
        @NonNull
        public CriteriaViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                     int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.searchcriteria_list_content, parent, false);
            return new CriteriaViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CriteriaViewHolder holder, int position) {

            final SearchCriteria item = criteria.get(position);
            // Runs one repository query per bind, including every bind caused by scrolling.
            long adCount = getRepository().countUnreadAds(item.getId());

            // Notified criteria get the enabled icon and a bold title, so both states are set on
            // every bind of a reused holder.
            if (item.isNotificationEnabled()) {
                holder.thumbnail.setBackgroundResource(R.drawable.notification_enabled48x48);
                holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.thumbnail.setBackgroundResource(R.drawable.notification_disabled48x48);
                holder.title.setTypeface(Typeface.DEFAULT);
            }

            bindInfo(holder, criteria.get(position), (int) adCount);

            holder.itemLayout.setOnClickListener(v -> onItemClick(item, v));
            // The position captured at bind time goes to the action mode and later comes back
            // through onActionModeClosed.
            holder.itemLayout.setOnLongClickListener(v -> onItemLongClick(holder, item, position, v));
        }

        private void onItemClick(SearchCriteria criteria, View view) {
            openCriteria(criteria);
        }

        private boolean onItemLongClick(CriteriaViewHolder holder, SearchCriteria criteria, int position, View view) {

            // Gray marks the selected row; onViewRecycled restores the background color.
            holder.itemLayout.setBackgroundColor(Color.GRAY);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SearchCriteriaListActivity.this);
            // "showSuggestions" defaults to true and decides whether the action mode shows the
            // extended menu.
            boolean showExtendedMenu = prefs.getBoolean("showSuggestions", true);
            startActionMode(new CriteriaActionModeCallback(SearchCriteriaListActivity.this,
                    criteria, showExtendedMenu, position));

            return true;
        }

        private void bindInfo(CriteriaViewHolder holder, SearchCriteria criteria, int adCount) {
            // The unread count fills the notificationSearchCriteria text. In NOTIFICATIONS mode
            // that text becomes the title and the name moves into the info line.
            String notificationCriteria = MessageFormat.format(getString(R.string.notificationSearchCriteria), adCount);
            switch (listMode) {
                case BROWSE:
                case SEARCH_CRITERIA:
                    holder.info.setText(String.format("%s | %s", criteria.getIntervalLabel(), notificationCriteria));
                    holder.title.setText(criteria.getName());
                    break;
                case NOTIFICATIONS:
                    holder.info.setText(String.format("%s | %s", criteria.getIntervalLabel(), criteria.getName()));
                    holder.title.setText(notificationCriteria);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return criteria.size();
        }

        public void addItems(List<SearchCriteria> items) {
            criteria.addAll(items);
        }

        void clearItems() {
            criteria.clear();
        }

        void addItem(SearchCriteria criteria) {
            this.criteria.add(criteria);
            // indexOf returns the first equal element, and the insert is announced at that
            // position.
            int itemIdx = this.criteria.indexOf(criteria);
            if (itemIdx >= 0) {
                this.notifyItemInserted(itemIdx);
            }
        }

        void onCriteriaChanged(SearchCriteria criteria) {
            // Rebuilds the whole list from the repository, which installs a new adapter in place
            // of this one.
            reloadList();
        }

        @Override
        public void onViewRecycled(@NonNull CriteriaViewHolder holder) {
            // Resets the gray long-press highlight so a reused holder starts with the normal
            // background.
            holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.backgroundColor, getTheme()));
            super.onViewRecycled(holder);
        }
    }
}
