/*
 * Enforces per-plan limits on tracked ads and notifying searches when the subscription changes.
 * onSubscriptionChanged reads the plan from the intent, and applySubscription loads the tracked
 * items, counts the active ones through the repository and compares them with that plan's limits.
 * Going over a limit leads to resetForSubscription, which turns off tracking or notifications for
 * every listed item, cancels all of the app's scheduled jobs and restores two preferences to their
 * defaults.
 */
package com.valneno.android.app.tweedehands;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.model.Ad;
import app.model.DisplayItem;
import app.model.SearchCriteria;

import util.AppDefaults;

import storage.AdDatabase;

import java.util.List;

public class SubscriptionManager {
    private final AdDatabase repository;

    public SubscriptionManager(Context context) {
        repository = AdDatabase.getInstance(context);
    }

    /**
     * Counts items of the given type that are still active: an ad must be tracking, a search must
     * have notifications on. Each match is reloaded from the repository, so the count reflects
     * changes disableItems has already written.
     */
    private int countItemsOfType(List<DisplayItem> items, DisplayItem.ItemType type) {
        int count = 0;
        for (DisplayItem item : items) {
            if (item.getType().equals(type)) {
                switch (type) {
                    case AD:
                        Ad ad = repository.getAd(item.getId());
                        if (ad.isTracking()) {
                            ++count;
                        }
                        break;
                    case SEARCHCRITERIA:
                        SearchCriteria searchCriteria = repository.getSearchCriteria(item.getId());
                        if (searchCriteria.isNotificationEnabled()) {
                            ++count;
                        }
                        break;
                }
            }
        }
        return count;
    }

    /**
     * True when the active count is within maxNeeded: 10 tracking ads with a limit of 10 passes,
     * 11 fails.
     */
    private boolean hasEnoughAds(List<DisplayItem> items, int maxNeeded) {
        return (countItemsOfType(items, DisplayItem.ItemType.AD) <= maxNeeded);
    }

    private boolean hasEnoughSearchCriteria(List<DisplayItem> items, int maxNeeded) {
        return (countItemsOfType(items, DisplayItem.ItemType.SEARCHCRITERIA) <= maxNeeded);
    }

    /**
     * Disables every item in the list, not only the ones over the limit.
     */
    private void resetForSubscription(Context context, List<DisplayItem> items) {
        disableItems(items);
        cancelNotifications(context);
        resetPreferences(context);
    }

    private void disableItems(List<DisplayItem> items) {
        for (DisplayItem item : items) {
            switch (item.getType()) {
                case AD:
                    Ad ad = repository.getAd(item.getId());
                    ad.setTracking(false);
                    repository.updateAd(ad);
                    break;
                case SEARCHCRITERIA:
                    SearchCriteria searchCriteria = repository.getSearchCriteria(item.getId());
                    searchCriteria.setNotificationEnabled(false);
                    repository.updateSearchCriteria(searchCriteria);
                    break;
                default:
                    break;
            }
        }
    }

    private void resetPreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("showSuggestions", AppDefaults.DEFAULT_SHOW_SUGGESTIONS)
                .apply();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("openAdInApp", AppDefaults.DEFAULT_OPEN_AD_IN_APP)
                .apply();
    }

    private void cancelNotifications(Context context) {
        JobScheduler scheduler = getJobScheduler(context);
        scheduler.cancelAll();
    }

    /**
     * Protected, so a subclass can return a different scheduler.
     */
    protected JobScheduler getJobScheduler(Context context) {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Example for basic with 12 tracking ads and 2 notifying searches: the ad check fails, so
     * everything is reset; the search check then recounts from the repository, finds 0 and
     * returns. Ultimate never resets, an unknown plan always resets, and an empty or null list
     * returns before any check.
     */
    private void applySubscription(Context context, String subscriptionSku) {
        List<DisplayItem> items = repository.getTrackedListItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        switch (subscriptionSku) {
            case "tweedehands.subscription.basic":
                if (!hasEnoughAds(items, 10)) {
                    resetForSubscription(context, items);
                }
                if (hasEnoughSearchCriteria(items, 3)) {
                    return;
                }
                break;
            case "tweedehands.subscription.ultimate":
                return;
            case "tweedehands.subscription.non":
                if (!hasEnoughAds(items, 3)) {
                    resetForSubscription(context, items);
                }
                if (hasEnoughSearchCriteria(items, 1)) {
                    return;
                }
                break;
            default:
                break;
        }
        resetForSubscription(context, items);
    }

    public void onSubscriptionChanged(Context context, Intent intent) {
        String subscriptionSku = intent.getStringExtra("subscriptionKey");
        applySubscription(context, subscriptionSku);
    }
}
