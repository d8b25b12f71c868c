/*
 * Robolectric tests for the background work. They cover the search job that stores new ads and
 * posts a notification, the bid job that stores a changed highest bid, and the package-replaced
 * receiver that recreates jobs. Each test stores criteria or tracked ads in AdDatabase, schedules
 * jobs through the app's schedulers, then runs the job itself with runJob. Results are checked in
 * the database, in the shadow NotificationManager's list and in the pending JobScheduler jobs.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;

import app.model.Ad;
import app.model.SearchCriteria;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Constructor;
import java.util.List;

import storage.AdDatabase;
import util.SearchLinkBuilder;

/** J13 (background search), J14 (bid check) and J15 (jobs again after an update). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	/**
	 * Fields are set when JUnit creates the instance, which it does once per test method.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final JobScheduler jobs = context.getSystemService(JobScheduler.class);
	private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
	private AdDatabase db;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		TestSupport.startSite();
		db = AdDatabase.getInstance(context);
	}

	/** A search as the edit screen saves it: empty price and distance fields give 0 and 99999999. */
	private SearchCriteria search(String name, String contains, boolean notify) {
		SearchCriteria sc = new SearchCriteria();
		sc.setName(name);
		sc.setContains(contains);
		sc.setMinPrice(0);
		sc.setMaxPrice(99999999);
		sc.setDistance(0);
		sc.setZipCode("");
		sc.setUpdateFrequency(60);
		sc.setNotificationEnabled(notify);
		db.insertSearchCriteria(sc);
		return sc;
	}

	/**
	 * The ad URL points at the local site's ad page for that id, the page the bid job reads.
	 */
	private Ad trackedAd(int id, String title, String bid) {
		Ad ad = new Ad();
		ad.setId(id);
		ad.setTitle(title);
		ad.setAdUrl(SearchLinkBuilder.siteUrl() + "/ad/m" + id);
		ad.setHighestBid(bid);
		ad.setTracking(true);
		ad.setUpdateFrequency(60);
		db.insertAd(ad);
		return ad;
	}

	/** Runs the scheduled job in its service as the scheduler would, and waits for jobFinished. */
	private void runJob(Class<? extends JobService> service, JobInfo job) throws Exception {
		// Robolectric adds a no-argument constructor; the framework's one takes the job's values.
		Constructor<?> c = JobParameters.class.getConstructors()[0];
		// Picks the constructor with the most parameters.
		for (Constructor<?> other : JobParameters.class.getConstructors()) {
			c = other.getParameterCount() > c.getParameterCount() ? other : c;
		}
		Class<?>[] types = c.getParameterTypes();
		Object[] args = new Object[types.length];
		// Fills parameters by type: a PersistableBundle gets the job's extras, any int gets the
		// job id, any boolean gets false, and everything else gets null.
		for (int i = 0; i < args.length; i++) {
			args[i] = types[i] == PersistableBundle.class ? job.getExtras()
					: types[i] == int.class ? (Object) job.getId() : types[i] == boolean.class ? (Object) false : null;
		}
		// Only create() is run, so onStartJob is called on a created service the way the scheduler
		// would call it. The loop then idles the looper for up to 15 seconds until jobFinished has
		// been called.
		ServiceController<? extends JobService> controller = Robolectric.buildService(service).create();
		controller.get().onStartJob((JobParameters) c.newInstance(args));
		long deadline = System.currentTimeMillis() + 15000;
		while (!shadowOf(controller.get()).getIsJobFinished() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("job finished", shadowOf(controller.get()).getIsJobFinished());
		controller.destroy();
	}

	private List<Notification> posted() {
		return shadowOf(notifications).getAllNotifications();
	}

	private static String title(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void backgroundSearchStoresNewAdsAndNotifies() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("filterOnTitle", true).commit();
		SearchCriteria sc = search("fietsen", "fiets", true);
		// "fiets" without paid ads: m2100001001, -002, -003, -006 and -007; m2100001001 is stored
		// already and m2100001003's title is stored under another id
		trackedAd(2100001001, "Gazelle herenfiets 28 inch", null);
		trackedAd(9003, "Kinderfiets 20 inch rood", null);

		// UPDATE after CREATE must replace the job, not add one, so a single pending job remains.
		SearchJobScheduler scheduler = new SearchJobScheduler();
		scheduler.applyAction(context, sc, SearchJobScheduler.JobAction.CREATE);
		scheduler.applyAction(context, sc, SearchJobScheduler.JobAction.UPDATE);
		assertEquals(1, jobs.getAllPendingJobs().size());
		// The search job's id is the criteria id times 1000. Its period follows the update
		// frequency, for example 60 minutes gives 60 * 60 * 1000 = 3,600,000 ms.
		JobInfo job = jobs.getPendingJob(sc.getId() * 1000);
		assertEquals(60 * 60 * 1000, job.getIntervalMillis());
		assertEquals((int) sc.getId(), job.getExtras().getInt("searchCriteriaId"));

		runJob(AdNotificationJobService.class, job);
		// Five results minus the stored m2100001001 and minus m2100001003, whose title matches the
		// stored ad 9003 with filterOnTitle on, leaves 3 new ads.
		assertEquals(3, db.countUnreadAds(sc.getId()));
		assertNotNull(db.getAd(2100001006));
		assertEquals(Integer.valueOf(3), db.getAllSearchResults().get(0).getNumberOfResults());
		assertEquals("fietsen", db.getAllSearchResults().get(0).getScName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("lastJobResults", "").contains("fietsen, 3 "));
		assertEquals(1, posted().size());
		assertEquals("3 nieuwe advertenties voor fietsen", title(posted().get(0)));
		// the tap opens the search's new ads, with the overview beneath them
		Intent[] stack = shadowOf(posted().get(0).contentIntent).getSavedIntents();
		assertEquals(NotificationsListActivity.class.getName(), stack[stack.length - 2].getComponent().getClassName());
		assertEquals(NotificationListActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());

		// Clearing the posted list lets the second run show that it adds nothing. With no new ads
		// it records 0 results and posts no notification.
		notifications.cancelAll();
		runJob(AdNotificationJobService.class, job);
		assertEquals(Integer.valueOf(0), db.getAllSearchResults().get(0).getNumberOfResults());
		assertTrue(posted().isEmpty());

		scheduler.applyAction(context, sc, SearchJobScheduler.JobAction.CANCEL);
		assertTrue(jobs.getAllPendingJobs().isEmpty());
	}

	@Test
	public void bidCheckStoresAChangedBidAndNotifies() throws Exception {
		// the stand-in's pages show m2100001002 at 45 euros and m2100001009 at 610 euros
		Ad changed = trackedAd(2100001002, "Batavus damesfiets", "\u20ac 40,00");
		Ad same = trackedAd(2100001009, "MacBook Air M1", "\u20ac 610,00");
		AdBidJobScheduler scheduler = new AdBidJobScheduler();
		// Bid jobs are keyed by the ad id, so each tracked ad gets its own pending job.
		scheduler.updateJob(context, changed);
		scheduler.updateJob(context, same);

		runJob(AdBidNotificationJobService.class, jobs.getPendingJob(2100001002));
		// The stored bid moves from 40 to 45 euros, and the notification title carries the new bid
		// and the ad title.
		assertEquals("\u20ac 45,00", db.getAd(2100001002).getHighestBid());
		assertEquals(1, posted().size());
		assertEquals("Nieuw hoogste bod \u20ac 45,00 op Batavus damesfiets", title(posted().get(0)));

		notifications.cancelAll();
		runJob(AdBidNotificationJobService.class, jobs.getPendingJob(2100001009));
		assertEquals("\u20ac 610,00", db.getAd(2100001009).getHighestBid());
		// A bid equal to the stored one leaves the database unchanged and posts nothing.
		assertTrue(posted().isEmpty());
	}

	/** As the system does: the receivers the manifest declares for the intent get it. */
	private void deliver(Intent intent) throws Exception {
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		for (ResolveInfo r : receivers) {
			((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, intent);
		}
	}

	@Test
	public void packageReplacedRecreatesJobsOnlyWhenNoneIsPending() throws Exception {
		SearchCriteria on = search("fietsen", "fiets", true);
		SearchCriteria off = search("laptops", "laptop", false);
		trackedAd(2100001002, "Batavus damesfiets", null);

		// The broadcast is limited to this app's package, as the platform sends it.
		Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName());
		deliver(replaced);
		// Two jobs are expected: one for the search with notifications on and one for the tracked
		// ad. The search with notifications off gets none.
		assertEquals(2, jobs.getAllPendingJobs().size());
		assertNotNull(jobs.getPendingJob(on.getId() * 1000));
		assertNull(jobs.getPendingJob(off.getId() * 1000));
		assertEquals(2100001002, jobs.getPendingJob(2100001002).getExtras().getInt("adId"));

		// With one job still pending, the second delivery recreates nothing, so the count stays at
		// 1.
		jobs.cancel(2100001002);
		deliver(replaced);
		assertEquals(1, jobs.getAllPendingJobs().size());
	}
}
