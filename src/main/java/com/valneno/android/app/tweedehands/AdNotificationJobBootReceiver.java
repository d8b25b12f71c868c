/*
 * Restores scheduled jobs after the app package is replaced. On ACTION_MY_PACKAGE_REPLACED, when
 * the JobScheduler has no pending jobs, it reads the tracked items from AdDatabase. For each ad or
 * search criteria it loads the full record by id and schedules a CREATE job through
 * AdBidJobScheduler or SearchJobScheduler. Whether a job is scheduled depends on the record's
 * tracking or notification flag.
 */
package com.valneno.android.app.tweedehands;

import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.model.Ad;
import app.model.DisplayItem;
import app.model.SearchCriteria;
import storage.AdDatabase;

import java.util.List;

public class AdNotificationJobBootReceiver extends BroadcastReceiver {
	private static final IntentFilter intentFilter = new IntentFilter();

	static {
		intentFilter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED);
	}

	private void rescheduleJobs(Context context) {
		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Any pending job, of any kind, skips the whole rebuild, so an existing schedule is not
		// duplicated.
		if (jobScheduler.getAllPendingJobs().isEmpty()) {
			AdDatabase db = AdDatabase.getInstance(context);
			List<DisplayItem> items = db.getTrackedListItems();
			if (items != null && !items.isEmpty()) {
				for (DisplayItem it : items) {
					// The row id is the lookup key for both ads and search criteria.
					int id = it.getId();
					switch (it.getType()) {
						case AD:
							Ad ad = db.getAd(id);
							this.scheduleAdJob(context, ad);
							break;
						case SEARCHCRITERIA:
							SearchCriteria sc = db.getSearchCriteria(id);
							this.scheduleSearchJob(context, sc);
							break;
						default:
							break;
					}
				}
			}
		}
	}

	private void scheduleAdJob(Context context, Ad ad) {
		// Only tracked ads get a job again.
		if (ad.isTracking()) {
			new AdBidJobScheduler().applyAction(context, ad, AdBidJobScheduler.JobAction.CREATE);
		}
	}

	private void scheduleSearchJob(Context context, SearchCriteria sc) {
		// Only criteria with notifications on get a job again.
		if (sc.isNotificationEnabled()) {
			new SearchJobScheduler().applyAction(context, sc, SearchJobScheduler.JobAction.CREATE);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored.
		if(intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
			rescheduleJobs(context);
		}
	}
}
