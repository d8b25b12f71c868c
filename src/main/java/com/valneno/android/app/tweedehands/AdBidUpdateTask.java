/*
 * Checks one ad for a new highest bid in the background and records the outcome. The constructor
 * reads the connection preference and keeps it current through a preference listener.
 * doInBackground then runs runJob. runJob fetches the bid when the connection rule allows it and
 * saves a changed bid. It then writes a summary to preferences and a result row to the database.
 * Last, it notifies every listener on the shared static hub.
 */
package com.valneno.android.app.tweedehands;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.model.Ad;
import app.model.ListItem;
import util.NetworkChecker;
import util.SearchProvider;
import storage.AdDatabase;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AdBidUpdateTask extends AsyncTask<Integer, Void, Boolean>  implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Static, so listeners added through addListener hear about jobs from every task instance.
     */
    private static final BidListenerHub listenerHub = new BidListenerHub();
    private Context context;
    private AdDatabase adRepository;
    private int connectionType = 0;
    private SearchProvider adFetcher;
    private SharedPreferences preferences = null;

    public AdBidUpdateTask(Context context) {
        this.context = context;
        this.adRepository = AdDatabase.getInstance(context);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.preferences.registerOnSharedPreferenceChangeListener(this);

        this.adFetcher = SearchProviderFactory.createSearchProvider(context);
        loadConnectionType();
    }

    private void runJob(Integer adId) {
        Ad ad = adRepository.getAd(adId);
        boolean updated = false;
        // When the connection is not allowed, the fetch is skipped and the job counts as
        // unchanged. The summary, the result row and the notification still happen.
        if (isConnectionAllowed()) {
            updated = refreshAd(ad);
        }

        preferences.edit().putInt("lastJob", adId).apply();
        // Built after refreshAd, so the summary shows the newly stored bid when it changed.
        preferences.edit().putString("lastJobResults", MessageFormat.format(context.getString(R.string.lastJobResultsBid), ad.getTitle(), ad.getHighestBid(), currentTimestamp())).apply();
        ListItem item = new ListItem();
        item.setScName(ad.getTitle());
        item.setNumberOfResults(updated ? 1 : 0);
        item.setTime(currentTimestamp());

        adRepository.insertSearchResult(item);

        // Runs on the task's background thread, so listeners that touch views must switch to the
        // main thread themselves.
        listenerHub.onBidJobCompleted(updated, ad);
    }

    private String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void loadConnectionType() {
        // The preference is stored as a string. A missing value counts as "1", and a non-numeric
        // one makes parseInt throw.
        this.connectionType = Integer.parseInt(preferences.getString("connectionType", "1"));
    }

    public static void addListener(BidListener listener) {
        listenerHub.add(listener);
    }

    private Boolean refreshAd(Ad ad) {
        String bid = adFetcher.fetchBid(ad);
        // A null bid, or one equal to the stored bid, leaves the ad untouched and returns false.
        if (bid != null && !bid.equals(ad.getHighestBid())) {
            ad.setHighestBid(bid);
            adRepository.updateAd(ad);

            return true;
        }

        return false;
    }

    private boolean isConnectionAllowed() {
        // Only type 0 requires a live network check; every other value allows the fetch without
        // checking.
        return connectionType != 0 || NetworkChecker.isConnected(context);
    }

    public static void removeListener(BidListener listener) {
        listenerHub.remove(listener);
    }

    @Override
    protected Boolean doInBackground(Integer... adIds) {
        // Only the first id is used; extra ids are ignored, and a call with no ids throws.
        runJob(adIds[0]);

        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadConnectionType();
    }

    public interface BidListener {
        void onBidJobCompleted(boolean changed, Ad ad);
    }

    public static class BidListenerHub implements BidListener {

        /**
         * Synchronized for add and remove from several threads; iteration in onBidJobCompleted
         * holds the list's lock.
         */
        private List<BidListener> listeners = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onBidJobCompleted(boolean changed, Ad ad) {
            synchronized (listeners) {
                for (BidListener bidListener: listeners) {
                    bidListener.onBidJobCompleted(changed, ad);
                }
            }
        }

        public void add(BidListener listener) {
            listeners.add(listener);
        }

        public void remove(BidListener listener) {
            listeners.remove(listener);
        }
    }
}
