/*
 * Hosts the main screen: a navigation drawer, a search results fragment and links to the app's
 * other screens. onCreate opens the ad database and adds SearchResultsFragment. It then creates a
 * PurchaseChecker whose callback, refreshSubscription, updates the version line and broadcasts the
 * active subscription key. It also registers the receiver for that broadcast and may start the
 * intro. The broadcast is addressed to this package only, and the receiver hands each one to a
 * SubscriptionManager. Leaving needs two back presses within two seconds.
 */
package com.valneno.android.app.tweedehands;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import app.model.Ad;

import storage.AdDatabase;

import com.google.android.material.navigation.NavigationView;

import util.FeatureSupport;

import java.text.MessageFormat;
import java.util.List;

public class MainActivity extends BaseNavigationActivity implements NavigationView.OnNavigationItemSelectedListener, SearchResultsFragment.AdSelectionListener
{
	/**
	 * Handles only the verify action and ignores all others. The SubscriptionManager is created on
	 * the first matching broadcast and reused for later ones by the same receiver instance.
	 */
	@SuppressWarnings("WeakerAccess")
	public static class NotificationBroadcastReceiver extends BroadcastReceiver
	{
		private SubscriptionManager notificationHandler;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction() != null && intent.getAction().equals("com.valneno.android.app.tweedehands.ACTION_VERIFY"))
			{
				if (notificationHandler == null)
				{
					notificationHandler = new SubscriptionManager(context);
				}

				notificationHandler.onSubscriptionChanged(context, intent);
			}

		}
	}

	/**
	 * True for two seconds after a first back press. A second press inside that window exits.
	 */
	private boolean backPressedOnce;
	@Nullable
	private NotificationBroadcastReceiver verifyReceiver = null;
	@Nullable
	private AdDatabase adDatabase = null;
	@Nullable
	private PurchaseChecker subscriptions = null;

	/**
	 * Builds the text "version - subscription". If the package info is missing, the version part
	 * is left empty. Basic is checked before ultimate, so when both are active only basic is
	 * shown.
	 */
	private void showVersionInfo()
	{
		final TextView v = findViewById(R.id.applicationVersionNumber);
		final StringBuffer resultText = new StringBuffer();
		try
		{
			final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			resultText.append(pInfo.versionName);
		}
		catch (PackageManager.NameNotFoundException ignored)
		{
		}

		final PurchaseChecker onPicSub = subscriptions;
		if (onPicSub.hasActivePurchase("tweedehands.subscription.basic"))
		{
			resultText.append(" - ").append(getString(R.string.subscriptionBasic));
		}
		else if (onPicSub.hasActivePurchase("tweedehands.subscription.ultimate"))
		{
			resultText.append(" - ").append(getString(R.string.subscriptionUltimate));
		}
		// runOnUiThread sets the text on the UI thread, whichever thread ran the purchase
		// callback.
		runOnUiThread(() -> setVersionText(v, resultText));
	}

	private static void setVersionText(TextView v, StringBuffer resultText)
	{
		v.setText(resultText);
	}

	private void resetBackPressed()
	{
		backPressedOnce = false;
	}

	/**
	 * Callback handed to PurchaseChecker in onCreate. Both steps read the subscriptions field, so
	 * they show the same subscription state.
	 */
	private void refreshSubscription()
	{
		showVersionInfo();
		broadcastSubscriptionKey();		
	}

	private static void onDeleteCancelClick(DialogInterface dialog, int which) {
		// do nothing
	}

	/**
	 * Removes every ad from the database. reload then refreshes the results gallery so the deleted
	 * ads disappear.
	 */
	private void onDeleteConfirmClick(DialogInterface dialog, int which) {
		adDatabase.deleteAllAds();
		reload();
	}

	private static void onDiagnosticsOkClick(DialogInterface dialog, int which) {
		// do nothing
	}

	private void registerVerifyReceiver()
	{
		// Register intent filter to handle verify
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valneno.android.app.tweedehands.ACTION_VERIFY");
		verifyReceiver = new NotificationBroadcastReceiver();
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, which matches the package
		// that broadcastSubscriptionKey sets on its intent.
		ContextCompat.registerReceiver(this, verifyReceiver, filter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy()
	{
		// the receiver registered in onCreate goes with this activity
		if (verifyReceiver != null)
		{
			unregisterReceiver(verifyReceiver);
		}
		super.onDestroy();
	}

	private void showDeleteDialog()
	{
		// Ask for confirmation before deleting
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.deleteMessage);
		builder.setTitle(R.string.diagnostics);
		builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onDeleteCancelClick(dialog, which));
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onDeleteConfirmClick(dialog, which));
		builder.create().show();
	}

	private void showDiagnosticsDialog()
	{
		// Show diagnostics
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Inflate view
		LayoutInflater factory = getLayoutInflater();
		// The root is null because the view is placed in the dialog, which supplies its layout
		// parameters.
		@SuppressLint("InflateParams") View view = factory.inflate(R.layout.dialog_diagnostics, null);

		// Get number of jobs
		JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
		List<JobInfo> jobs = scheduler.getAllPendingJobs();

		// Lookup views
		TextView numberOfJobs = view.findViewById(R.id.numberOfJobs);
		// Shows the count of this app's pending jobs from JobScheduler, formatted into the
		// numberOfJobs string.
		numberOfJobs.setText(MessageFormat.format(getString(R.string.numberOfJobs), jobs.size()));

		TextView lastJobResults = view.findViewById(R.id.lastJobResults);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Null when no job has stored results yet, which leaves the text empty.
		String answer = sp.getString("lastJobResults", null);
		lastJobResults.setText(answer);

		// Show the dialog
		builder.setView(view);
		builder.setTitle(R.string.diagnostics);
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onDiagnosticsOkClick(dialog, which));
		builder.create().show();
	}

	private void showIntroIfNeeded()
	{
		// Get preferences for app
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The intro starts only when the "showIntro" key is absent and no search criteria are
		// saved. Either a finished intro or any saved criteria suppresses it.
		boolean mustShow = !sharedPreferences.contains("showIntro") && adDatabase.getAllSearchCriteria().isEmpty();

		// Show introduction if necessary
		if (mustShow)
		{
			Intent introIntent = new Intent(this, IntroActivity.class);
			startActivity(introIntent);
		}

	}

	private void openSearchCriteriaList(SearchCriteriaListActivity.ListMode listMode) {
		Intent intent = new Intent(this, SearchCriteriaListActivity.class);
		intent.putExtra("scl_mode", listMode);
		startActivity(intent);
	}

	private void broadcastSubscriptionKey() {
		// Uses the same order as showVersionInfo: basic wins over ultimate, and the non key is
		// sent when neither is active. Every broadcast therefore carries a subscriptionKey extra.
		Intent intent = new Intent("com.valneno.android.app.tweedehands.ACTION_VERIFY");
		// setPackage keeps the broadcast inside this app, where the not-exported receiver picks it
		// up.
		intent.setPackage(getPackageName());
		final PurchaseChecker onPicSub = subscriptions;
		String subscriptionKey;
		if (onPicSub.hasActivePurchase("tweedehands.subscription.basic"))
		{
			subscriptionKey = "tweedehands.subscription.basic";
			intent.putExtra("subscriptionKey", subscriptionKey);
		}
		else if (onPicSub.hasActivePurchase("tweedehands.subscription.ultimate"))
		{
			subscriptionKey = "tweedehands.subscription.ultimate";
			intent.putExtra("subscriptionKey", subscriptionKey);
		}
		else
		{
			// No subscription active
			intent.putExtra("subscriptionKey", "tweedehands.subscription.non");
		}
		sendBroadcast(intent);
	}

	@Override protected void reload()
	{
		final FragmentManager fm = getSupportFragmentManager();
		// If no SearchResultsFragment is in the container, nothing is refreshed.
		final SearchResultsFragment frag = (SearchResultsFragment) fm.findFragmentById(R.id.main_container);
		if (frag != null) {
			frag.refreshGallery();
		}
	}

	@Override protected void refreshItem(int newPosition)
	{
		// do nothing
	}

	private void showAd(Ad ad)
	{
		Intent intent = new Intent(this, AdDetailActivity.class);
		intent.putExtra("ad", ad);
		startActivity(intent);
	}

	@Override public void onAdSelected(@NonNull Ad ad)
	{
		// Open the selected ad
		showAd(ad);
	}

	@Override
	public void onBackPressed()
	{
		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open drawer is closed, and the same press still goes on to the exit check below.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		}
		if (backPressedOnce) {
			super.onBackPressed();
			return;
		}
		this.backPressedOnce = true;
		Toast.makeText(this, getResources().getString(R.string.backButtonExit), Toast.LENGTH_SHORT).show();

		// Clears the flag after 2000 ms. Presses further apart than that each show only the toast.
		new Handler().postDelayed(this::resetBackPressed, 2000);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Opened first because showIntroIfNeeded, later in this method, queries it.
		this.adDatabase = AdDatabase.getInstance(this);
		setContentView(R.layout.activity_main);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final FragmentManager fragmentManager = getSupportFragmentManager();
		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		SearchResultsFragment searchResultsFragment  = new SearchResultsFragment();
		// Show the main fragment
		fragmentManager.beginTransaction()
				.add(R.id.main_container, searchResultsFragment)
				.commit();

		// refreshSubscription is the callback handed to PurchaseChecker. It is set before the
		// receiver is registered.
		this.subscriptions = new PurchaseChecker(this, this::refreshSubscription);

		registerVerifyReceiver();

		showIntroIfNeeded();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only views with a tag get the menu from buildContextMenu. Other views fall back to the
		// default menu.
		if ((v != null) && (v.getTag() != null)) {
			buildContextMenu(menu, v);
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.nav_searchCriteria) {
			openSearchCriteriaList(SearchCriteriaListActivity.ListMode.SEARCH_CRITERIA);
		} else if (id == R.id.nav_browse) {
			openSearchCriteriaList(SearchCriteriaListActivity.ListMode.BROWSE);
		} else if (id == R.id.nav_notifications) {
			Intent intent = new Intent(this, NotificationsListActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_favorites) {
			Intent intent = new Intent(this, FavoritesAdListActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_subscriptions) {
			Intent intent = new Intent(this, SubscriptionListActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_settings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_diagnostics) {
			// When FeatureSupport reports no support, diagnostics are shown in a dialog here.
			// Otherwise DiagnosticsActivity opens.
			if (!FeatureSupport.isSupported(this)) {
				showDiagnosticsDialog();
			} else {
				Intent intent = new Intent(this, DiagnosticsActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.nav_delete) {
			showDeleteDialog();
		}

		// The drawer is closed and true is returned for every item, including ids not matched
		// above.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}
}
