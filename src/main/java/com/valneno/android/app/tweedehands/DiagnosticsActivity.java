/*
 * Builds the screen in one pass of onCreate: it counts the jobs the system scheduler still holds
 * for the app, shows the text stored under "lastJobResults" in the default preferences, and places
 * a ListItemsFragment in the history container.
 */
package com.valneno.android.app.tweedehands;

import android.app.job.JobScheduler;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.MessageFormat;

/**
 * The full diagnostics screen: the number of pending jobs, the last job result and the history of
 * the searches run in the background.
 */
public class DiagnosticsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_diagnostics);
		setTitle(R.string.diagnostics);

		JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
		TextView numberOfJobs = findViewById(R.id.numberOfJobs);
		numberOfJobs.setText(MessageFormat.format(getString(R.string.numberOfJobs), scheduler.getAllPendingJobs().size()));

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		TextView lastJobResults = findViewById(R.id.lastJobResults);
		// With nothing stored yet, the default is null and the text view shows empty.
		lastJobResults.setText(sp.getString("lastJobResults", null));

		// The fragment is added only on a fresh start; after a recreation the fragment manager
		// restores the one already added, and adding again would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.history, new ListItemsFragment()).commit();
		}
	}
}
