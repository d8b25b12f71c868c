/*
 * Runs a SearchTask for the "searchCriteriaId" job extra and, while registered as a SearchTask
 * listener, shows a notification through NotificationHelper for each search that reports results.
 * It registers in onCreate and unregisters in onDestroy.
 */
package com.valneno.android.app.tweedehands;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;

import app.model.SearchCriteria;

public class AdNotificationJobService extends JobService implements SearchTask.SearchResultListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private NotificationHelper notificationHelper = null;

	@Override
	public void onSearchCompleted(int count, SearchCriteria sc) {
		if(count > 0) {
			this.notificationHelper.showNotification(this, count, sc);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SearchTask.addListener(this);
		this.notificationHelper = new NotificationHelper(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SearchTask.removeListener(this);
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	@Override
	public boolean onStartJob(final JobParameters params) {
		int searchCriteriaId = params.getExtras().getInt("searchCriteriaId");
		new SearchTask(this) {
			@Override
			protected void onPostExecute(Boolean result) {
				// A false result asks the scheduler to retry the job; true ends it.
				jobFinished(params, !result);
			}
		}.execute(searchCriteriaId);
		// True keeps the job open until the task calls jobFinished.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// True asks the scheduler to reschedule a job stopped early.
		return true;
	}
}
