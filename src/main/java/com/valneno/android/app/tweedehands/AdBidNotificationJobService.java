package com.valneno.android.app.tweedehands;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.model.Ad;

import java.text.MessageFormat;

/**
 * Runs a bid update for one ad per job and posts a notification when the update reports success.
 */
public class AdBidNotificationJobService extends JobService implements AdBidUpdateTask.BidListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private SharedPreferences preferences = null;
	private int defaults = 0;

	private void showNotification(Ad ad) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this, "TweedeHandsChannelId");
		mBuilder.setContentTitle(MessageFormat.format(getString(R.string.notificationBidTitle), ad.getHighestBid(), ad.getTitle()));
		mBuilder.setAutoCancel(true);
		mBuilder.setContentText(getText(R.string.notificationText));
		mBuilder.setDefaults(defaults);
		mBuilder.setSmallIcon(R.drawable.baseline_add_alert_white_24);
		mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
		// The channel id must match the one given to the builder, or API 26+ drops the
		// notification.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("TweedeHandsChannelId",
					getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}

		Intent resultIntent = new Intent(this, AdDetailActivity.class);
		resultIntent.putExtra("ad", ad);
		resultIntent.putExtra("adId", ad.getId());

		// The stack builder object will contain an artificial back stack for the  started Activity. This ensures that navigating backward from the Activity leads out of your app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(NotificationListActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the extras
		// of the earlier pending intent.
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
				);
		mBuilder.setContentIntent(resultPendingIntent);
		Intent overviewIntent = new Intent(this, NotificationsListActivity.class);
		overviewIntent.putExtra("source", Boolean.TRUE);
		// This targets a different activity, so it is a separate PendingIntent from the detail one
		// despite the same request code.
		PendingIntent overviewPendingIntent = PendingIntent.getActivity(this, 0, overviewIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mBuilder.addAction(new NotificationCompat.Action.Builder(R.drawable.baseline_add_alert_24, getString(R.string.notificationOverview), overviewPendingIntent).build());
		// mId allows you to update the notification later on.
		notificationManager.notify(1, mBuilder.build());
	}


	private void loadNotificationFeedback() {
		// The stored value must be a numeric string or parseInt throws; the default "0" sets no
		// default sound, vibration or light flags.
		defaults = Integer.parseInt(preferences.getString("notificationFeedback", "0"));
	}

	@Override
	public void onBidJobCompleted(boolean result, Ad ad) {
		// Only successful updates with a highest bid notify, because the title is built from
		// that bid.
		if(result && ad.getHighestBid() != null) {
			showNotification(ad);
		}
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// The listener registry is static, so onDestroy must remove this service or it would keep
		// receiving results.
		AdBidUpdateTask.addListener(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);
		loadNotificationFeedback();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		AdBidUpdateTask.removeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		loadNotificationFeedback();
	}

	@Override
	public boolean onStartJob(final JobParameters params) {
		int adId = params.getExtras().getInt("adId");
		new AdBidUpdateTask(this) {
			@Override
			protected void onPostExecute(Boolean result) {
				// A false result asks the scheduler to reschedule the job.
				jobFinished(params, !result);
			}
		}.execute(adId);
		// True tells the scheduler the work continues asynchronously until jobFinished is called.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// True asks the scheduler to reschedule the job if it is stopped before finishing.
		return true;
	}
}
