/*
 * Runs one search for a stored criteria off the main thread and records what it found.
 * doInBackground takes the criteria id and, if the connection setting allows, fetches up to
 * maxResults ads. It stores only ads that are new to AdDatabase and, with filterOnTitle on, whose
 * title is not already stored. It then saves a summary to preferences and to the result log, and
 * reports the new-ad count to every listener through a notifier shared by all instances. Settings
 * are read in the constructor and read again on any preference change.
 */
package com.valneno.android.app.tweedehands;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.model.Ad;
import app.model.ListItem;
import app.model.SearchCriteria;
import util.AppDefaults;
import util.NetworkChecker;
import util.SearchResultFetcher;
import storage.AdDatabase;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SearchTask extends AsyncTask<Integer, Void, Boolean> implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static interface SearchResultListener {
        void onSearchCompleted(int numberOfResults, SearchCriteria searchCriteria);
    }

    /**
     * Sends one completion to many listeners; add and remove take the write lock and iteration
     * takes the read lock, so the list never changes while it is walked.
     */
    public static class SearchResultsNotifier implements SearchResultListener {
        private final List<SearchResultListener> listeners = new ArrayList<>();
        private ReadWriteLock lock = new ReentrantReadWriteLock();

        public void addListener(SearchResultListener listener) {
            lock.writeLock().lock();
            try {
                listeners.add(listener);
            } finally {
                lock.writeLock().unlock();
            }
        }

        public void removeListener(SearchResultListener listener) {
            lock.writeLock().lock();
            try {
                listeners.remove(listener);
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void onSearchCompleted(int numberOfResults, SearchCriteria searchCriteria) {
            lock.readLock().lock();
            try {
                // Listeners are called in registration order, on the thread that finished the
                // search.
                for (SearchResultListener l : listeners) {
                    l.onSearchCompleted(numberOfResults, searchCriteria);
                }
            } finally {
                lock.readLock().unlock();
            }
        }
    }


    private Context context;
    private final AdDatabase repository;
    private final SearchResultFetcher fetcher;
    /**
     * Static, so listeners added through the static methods hear the result of every task
     * instance.
     */
    private static final SearchResultsNotifier notifier = new SearchResultsNotifier();

    /**
     * 0 means search only when NetworkChecker reports a network; any other value searches without
     * checking.
     */
    private int connectionType = 0;
    private int maxResults = 30;
    private boolean filterOnTitle = false;
    private boolean showPaidAds = false;
    private SharedPreferences prefs = null;


    public SearchTask(Context c) {
        context = c;
        repository = AdDatabase.getInstance(c);
        prefs  = PreferenceManager.getDefaultSharedPreferences(c);
        // Registered so that setting changes made while the task exists reach loadPreferences.
        prefs.registerOnSharedPreferenceChangeListener(this);
        fetcher = new SearchResultFetcher(c);
        loadPreferences();
    }

    private boolean isFilteredOut(Ad a) {
        // Short-circuit &&: titleExists is queried only while title filtering is on.
        return filterOnTitle && repository.titleExists(a);
    }

    private void runSearch(Integer searchCriteriaId) {
        final SearchCriteria searchCriteria = repository.getSearchCriteria(searchCriteriaId);
        int numberOfResults;
        if(isConnectionAllowed()) {
            numberOfResults = saveResults(searchCriteria);
        } else {
            // With the connection refused nothing is fetched, but the run is still logged with
            // zero results and the listeners are still notified.
            numberOfResults = 0;
        }

        prefs.edit().putInt("lastJob", searchCriteriaId).apply();
        // The name, the count and a timestamp fill the lastJobResults template in that order.
        prefs.edit().putString("lastJobResults", MessageFormat.format(context.getString(R.string.lastJobResults), searchCriteria.getName(), numberOfResults, currentTimestamp())).apply();
        final ListItem item = new ListItem();
        item.setScName(searchCriteria.getName());
        item.setNumberOfResults(numberOfResults);
        // currentTimestamp is called again here, so this time can differ slightly from the one in
        // the preference text.
        item.setTime(currentTimestamp());
        repository.insertSearchResult(item);

        notifier.onSearchCompleted(numberOfResults, searchCriteria);
    }

    private String currentTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    private void loadPreferences() {
        // Both numeric settings are stored as strings; a non-numeric value throws
        // NumberFormatException here, also when reloading after a change.
        connectionType = Integer.parseInt(prefs.getString("connectionType", "1"));
        filterOnTitle = prefs.getBoolean("filterOnTitle", AppDefaults.DEFAULT_FILTER_ON_TITLE);
        maxResults = Integer.parseInt(prefs.getString("numberOfResults", "30"));
        showPaidAds = prefs.getBoolean("showPaidAds", AppDefaults.DEFAULT_SHOW_PAID_ADS);
    }

    public static void addListener(SearchResultListener listener) {
        notifier.addListener(listener);
    }

    private int saveResults(SearchCriteria searchCriteria) {
        int newAdCount = 0;
        List<Ad> results = fetcher.fetch(context, searchCriteria, maxResults, showPaidAds);
        if(results != null && results.size() > 0) {
            for(Ad a : results) {
                // Only unseen, unfiltered ads count and get the criteria id before insertion; e.g.
                // 30 fetched, 25 already stored and 2 filtered by title gives 3.
                if (!repository.adExists(a) && !isFilteredOut(a)) {
                    a.setScId(searchCriteria.getId());
                    repository.insertAd(a);
                    ++newAdCount;
                }
            }

        }
        return newAdCount;
    }

    private boolean isConnectionAllowed() {
        return connectionType == 0 ? NetworkChecker.isNetworkAvailable(context) : true;
    }


    public static void removeListener(SearchResultListener listener) {
        notifier.removeListener(listener);
    }

    @Override
    protected Boolean doInBackground(Integer... searchCriteriaId) {
        // Only the first id is used; extra ids are ignored, and executing with none throws
        // ArrayIndexOutOfBoundsException.
        runSearch(searchCriteriaId[0]);
        // The result is always true and reports no outcome.
        return true;
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reloads all four settings whatever key changed.
        loadPreferences();
    }
}
