/*
 * Covers the subscription list screen and the check run when MainActivity starts, which keeps or
 * disables alerts according to the billing state. TestBilling sets the owned purchase before an
 * activity is built, and the @After method clears it. trackedItems stores two notified searches
 * and four tracked ads and schedules a job for each, six alerts in all. An unpaid start turns all
 * of them off and cancels every job; with a basic purchase all six stay active and scheduled.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.TestBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.model.Ad;
import app.model.SearchCriteria;
import storage.AdDatabase;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@After
	public void unpaid() {
		TestBilling.setPaid(null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first, then measures and lays out the list at 1080×1920 so that its rows exist as
	 * child views before the tests read them.
	 */
	private static RecyclerView list(SubscriptionListActivity a) {
		idle();
		RecyclerView list = a.findViewById(R.id.subscription_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Two searches with notification on and four tracked ads, each with its job. */
	private AdDatabase trackedItems() {
		AdDatabase db = AdDatabase.getInstance(context);
		for (String keyword : new String[] {"fiets", "tafel"}) {
			SearchCriteria sc = new SearchCriteria();
			sc.setContains(keyword);
			sc.setNotificationEnabled(true);
			sc.setUpdateFrequency(60);
			db.insertSearchCriteria(sc);
			new SearchJobScheduler().applySchedule(context, sc);
		}
		// Ids 1 to 4 each get a job; with the two search jobs this makes six alerts.
		for (int id = 1; id <= 4; id++) {
			Ad ad = new Ad();
			ad.setId(id);
			ad.setTitle("ad " + id);
			ad.setTracking(true);
			ad.setUpdateFrequency(60);
			db.insertAd(ad);
			new AdBidJobScheduler().updateJob(context, ad);
		}
		return db;
	}

	@Test
	public void unpaidListsProductsAndBuysNothing() {
		try (ActivityController<SubscriptionListActivity> c = Robolectric.buildActivity(SubscriptionListActivity.class).setup()) {
			SubscriptionListActivity a = c.get();
			RecyclerView list = list(a);
			// Unpaid, the list offers two products, each with its price line.
			assertEquals(2, list.getChildCount());
			assertEquals("Basic", text(list.getChildAt(0), R.id.title));
			assertEquals("\u20ac 0,99(ex BTW)/maand", text(list.getChildAt(0), R.id.price));
			assertEquals("\u20ac 4,99(ex BTW)/3 maanden", text(list.getChildAt(1), R.id.price));

			// Buying while unpaid shows no toast, and after a relayout the button still reads
			// subscribe.
			list.getChildAt(0).findViewById(R.id.buy).performClick();
			list = list(a);
			assertNull(ShadowToast.getTextOfLatestToast());
			assertEquals(a.getString(R.string.subscribe), text(list.getChildAt(0), R.id.buy));

			// The info menu opens a dialog whose text starts with the basic subscription
			// information.
			shadowOf(a).clickMenuItem(R.id.info);
			TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
			assertTrue(message.getText().toString().startsWith(a.getString(R.string.subscriptionsInformationBasic)));
		}
	}

	@Test
	public void paidChangesCancelsAndChecksSignatures() throws Exception {
		TestBilling.setPaid(TestBilling.purchase("tweedehands.subscription.basic", "bm90IGEgc2lnbmF0dXJl"));
		try (ActivityController<SubscriptionListActivity> c = Robolectric.buildActivity(SubscriptionListActivity.class).setup()) {
			SubscriptionListActivity a = c.get();
			RecyclerView list = list(a);
			// Owning the basic product leaves one row, and its button offers a change.
			assertEquals(1, list.getChildCount());
			View row = list.getChildAt(0);
			assertEquals(a.getString(R.string.change), text(row, R.id.buy));

			// Cancel opens the store's subscriptions page as an ACTION_VIEW intent.
			row.findViewById(R.id.cancel).performClick();
			Intent store = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());

			// Buy on an owned row asks for confirmation to change from Basic to Ultimate.
			row.findViewById(R.id.buy).performClick();
			TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
			assertEquals("Abonnement wijzigen van Basic naar Ultimate?", message.getText().toString());

			// The stand-in would acknowledge this purchase; its signature fails the check, so it is not.
			a.onPurchasesUpdated(TestBilling.ok(), Collections.singletonList(TestBilling.purchase("tweedehands.subscription.basic", "bm90IGEgc2lnbmF0dXJl")));
			// Idles so any work posted by the purchase callback has run before the toast is
			// checked.
			idle();
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void unpaidVerifyDisablesItemsPastLimitAndCancelsJobs() {
		AdDatabase db = trackedItems();
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
			idle();
			// Without a subscription all six alerts are disabled and no job is left pending.
			assertEquals(0, db.countActiveAlerts());
			assertTrue(context.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
		}
	}

	@Test
	public void paidShowsSubscriptionAndKeepsItemsWithinLimit() throws Exception {
		TestBilling.setPaid(TestBilling.purchase("tweedehands.subscription.basic", "c2ln"));
		AdDatabase db = trackedItems();
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
			idle();
			TextView version = c.get().findViewById(R.id.applicationVersionNumber);
			// With the basic purchase, the version label ends in " - " followed by the
			// subscription name.
			assertTrue(version.getText().toString().endsWith(" - " + c.get().getString(R.string.subscriptionBasic)));
			// Two searches plus four ads give six active alerts and six pending jobs.
			assertEquals(6, db.countActiveAlerts());
			assertEquals(6, context.getSystemService(JobScheduler.class).getAllPendingJobs().size());
		}
	}
}
