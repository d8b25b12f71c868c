/*
 * Exercises the notifications overview and one search's notification list against an ad database
 * seeded fresh in setUp. setUp stores two searches and three ads: ads 11 and 12 belong to the
 * second search, and ad 13 has no search but is tracked. The first test filters the overview,
 * checks that the filter choice survives pause and resume, and then opens, searches, favorites and
 * toggles from the rows. The second test opens the list for the search that owns the ads, checks
 * they are shown, and checks its unread count afterwards.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.model.Ad;
import app.model.SearchCriteria;
import storage.AdDatabase;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private AdDatabase db;
	/**
	 * Id returned when the "fiets" search is inserted; ads 11 and 12 point to it, and the tests
	 * compare intent extras and unread counts against it.
	 */
	private int withAds;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		db = AdDatabase.getInstance(RuntimeEnvironment.getApplication());
		// This search gets no ads, and its id is not kept.
		db.insertSearchCriteria(criteria("leeg"));
		withAds = db.insertSearchCriteria(criteria("fiets"));
		for (int id = 11; id <= 13; id++) {
			Ad ad = new Ad();
			ad.setId(id);
			ad.setTitle("ad " + id);
			ad.setSince(id + " mei '24");
			// Ids 11 and 12 get withAds; id 13 gets no search id.
			ad.setScId(id < 13 ? withAds : null);
			// Only ad 13 is tracked, so it is the overview row that remains without a search.
			ad.setTracking(id == 13);
			db.insertAd(ad);
		}
	}

	private static SearchCriteria criteria(String contains) {
		SearchCriteria sc = new SearchCriteria();
		sc.setContains(contains);
		sc.setName(contains);
		return sc;
	}

	private static String rowTitle(RecyclerView list, int row) {
		// Called only for its effect before the row is read; its result is discarded.
		AdListTest.firstTitle(list);
		return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void overviewFiltersAndOpens() throws Exception {
		try (ActivityController<NotificationsListActivity> c = Robolectric.buildActivity(NotificationsListActivity.class).setup()) {
			NotificationsListActivity a = c.get();
			RecyclerView list = a.findViewById(R.id.searchcriteria_list);
			// The title count is 3 before filtering: ad 13 sits at row 2, below the row for the
			// search with two ads.
			assertEquals("Meldingen (3)", a.getTitle().toString());
			assertEquals("2 advertenties", rowTitle(list, 0));
			assertEquals("ad 13", rowTitle(list, 2));
			shadowOf(a).clickMenuItem(R.id.filter_results);
			// After filter_results the count drops to 2, and ad 13 moves up to row 1.
			assertEquals("Meldingen (2)", a.getTitle().toString());
			assertEquals("ad 13", rowTitle(list, 1));
			// Pausing writes the filter choice to the default shared preferences under "filterBy";
			// resuming must restore the same filtered rows.
			c.pause();
			assertEquals("RESULTS", PreferenceManager.getDefaultSharedPreferences(a).getString("filterBy", null));
			c.resume();
			assertEquals("ad 13", rowTitle(list, 1));

			// Row 0 is the search that owns two ads, so the started list activity must carry
			// withAds as "searchCriteriaId".
			list.getChildAt(0).performClick();
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals(NotificationListActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(withAds, open.getIntExtra("searchCriteriaId", -1));

			// The long-press helper returns the row's action menu; the search item starts the ad
			// list activity with the row's serialized criteria.
			AdListTest.longPress(a, list, 0).performIdentifierAction(R.id.search, 0);
			Intent search = shadowOf(a).getNextStartedActivity();
			assertEquals(AdListActivity.class.getName(), search.getComponent().getClassName());
			assertEquals("fiets", ((SearchCriteria) search.getSerializableExtra("searchCriteria")).getContains());

			// In the filtered overview, row 1 is ad 13, so saving it as a favorite stores that ad.
			AdListTest.longPress(a, list, 1).performIdentifierAction(R.id.favoriteCreate, 0);
			assertEquals("ad 13", db.getFavoriteAds().get(0).getTitle());

			// the toggle switches the search's notification, not its search scope
			AdListTest.longPress(a, list, 0).performIdentifierAction(R.id.toggle, 0);
			assertTrue(db.getSearchCriteria(withAds).isNotificationEnabled());
			assertFalse(db.getSearchCriteria(withAds).isHasSearchOnTitleAndDescription());
		}
	}

	@Test
	public void newAdsShownThenRead() throws Exception {
		// The list activity finds its search through the "searchCriteriaId" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationListActivity.class);
		intent.putExtra("searchCriteriaId", db.getSearchCriteria(withAds).getId());
		try (ActivityController<NotificationListActivity> c = Robolectric.buildActivity(NotificationListActivity.class, intent).setup()) {
			NotificationListActivity a = c.get();
			// The title is filled asynchronously, so the test waits for the ad count to appear
			// before it reads rows.
			AdListTest.waitFor(() -> a.getTitle().toString().equals("2 advertenties"));
			assertEquals("2 advertenties", a.getTitle().toString());
			assertEquals("ad 12", rowTitle(a.findViewById(R.id.ad_list), 0));
			// Showing the list leaves none of the search's ads unread.
			assertEquals(0, db.countUnreadAds(withAds));
		}
	}
}
