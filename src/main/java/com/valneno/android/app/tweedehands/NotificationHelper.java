package com.valneno.android.app.tweedehands;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.model.SearchCriteria;

import java.util.Locale;

public class NotificationHelper {
    private int notificationDefaults = 0;

    public NotificationHelper (Context context) {
        loadFeedbackSetting(context);
    }

    /**
     * The preference must hold an integer string, or parseInt throws here in the constructor.
     */
    private void loadFeedbackSetting(Context context) {
        notificationDefaults = Integer.parseInt(
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("notificationFeedback",
                        	"0"));
    }
    
	public void showNotification(Context context, int newItemCount, SearchCriteria searchCriteria) {
		// Get an instance of the NotificationManager service
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Instantiate a Builder object.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "TweedeHandsChannelId");
		// Set content text.
		builder.setContentTitle(String.format(Locale.getDefault(), "%d %s %s", newItemCount,
                context.getString(R.string.notificationTitle), searchCriteria.getName()));
		// Clears the notification when the content intent is launched.
		builder.setAutoCancel(true);
		builder.setContentText(context.getText(R.string.notificationText));
		// Set default options(vibrate, sound, lights).
		builder.setDefaults(notificationDefaults);
		// Set the small notification icon.
		builder.setSmallIcon(R.drawable.baseline_add_alert_white_24);
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		// Create a Channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = context.getString(R.string.app_name);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel("TweedeHandsChannelId", name, importance);
			// Creating a channel that already exists with the same id does nothing, so this is
			// safe to repeat on every notification.
			notificationManager.createNotificationChannel(mChannel);
		}
		// Create an intent for the result activity.
		Intent notifyIntent = new Intent(context, NotificationListActivity.class);
		// Add the id of the search criteria
		notifyIntent.putExtra("searchCriteriaId", searchCriteria.getId());
		// Create a TaskStackBuilder and add the intent.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// The back stack is built from NotificationListActivity's parents, then the overview, then
		// the detail intent, so the search's new ads end up on top.
		stackBuilder.addParentStack(NotificationListActivity.class);
		Intent overviewIntent = new Intent(context, NotificationsListActivity.class);
		overviewIntent.putExtra("source", Boolean.TRUE);
		// Add overview back
		stackBuilder.addNextIntent(overviewIntent);
		stackBuilder.addNextIntent(notifyIntent);
		// Set the PendingIntent in the builder.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(resultPendingIntent);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, overviewIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.addAction(new NotificationCompat.Action.Builder(
					R.drawable.baseline_add_alert_24, context.getString(R.string.notificationOverview),
					pendingIntent).build());

		// Pass the notification to the NotificationManager
		notificationManager.notify(1, builder.build());
	}
}
