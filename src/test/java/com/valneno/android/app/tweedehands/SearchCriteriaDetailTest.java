/*
 * Drives the search form activity, both creating a new search through the form and name dialog and
 * editing a stored one. The helpers open, choose and save each idle the main looper after acting,
 * so dialogs and posted work have finished before the next assertion. The first test checks that a
 * minimum price above the maximum is refused with a toast before anything is stored, and then
 * saves a valid search. The second test checks that an edit updates the stored frequency, leaves a
 * single pending job at the new interval, and can launch a search.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.model.SearchCriteria;
import storage.AdDatabase;

@RunWith(RobolectricTestRunner.class)
public class SearchCriteriaDetailTest {
	private AdDatabase db;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		db = AdDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * The first test passes -1 to get an empty form; the second passes a stored id, and that
	 * search's fields then fill the form.
	 */
	static ActivityController<SearchCriteriaDetailActivity> open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCriteriaDetailActivity.class)
				.putExtra("searchCriteriaId", id);
		ActivityController<SearchCriteriaDetailActivity> c = Robolectric.buildActivity(SearchCriteriaDetailActivity.class, intent).setup();
		// Idles so that work posted during setup has run before callers read views.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Clicks a button of the form and picks the item at this index in its choice dialog. */
	static void choose(SearchCriteriaDetailActivity a, int buttonId, int index) {
		a.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Save, then OK in the name dialog (pre-filled with the display name). */
	static void save(SearchCriteriaDetailActivity a) {
		// The save item opens a name dialog; accepting it stores the search.
		shadowOf(a).clickMenuItem(R.id.saveSearchCriteria);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newSearchChecksPricesThenAsksNameAndInserts() {
		try (ActivityController<SearchCriteriaDetailActivity> c = open(-1)) {
			SearchCriteriaDetailActivity a = c.get();
			((EditText) a.findViewById(R.id.contains)).setText("fiets");
			((CheckBox) a.findViewById(R.id.searchOnTitleAndDescription)).setChecked(true);
			((EditText) a.findViewById(R.id.zipCode)).setText("9000");
			choose(a, R.id.distance, 3); // 10 km
			choose(a, R.id.minPrice, 6); // 1000
			choose(a, R.id.maxPrice, 2); // 100
			choose(a, R.id.updateFrequency, 2); // 60 minutes

			// At this point the minimum price (1000) is above the maximum (100), so saving only
			// shows the invalidPrice toast and stores nothing.
			shadowOf(a).clickMenuItem(R.id.saveSearchCriteria);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(a.getString(R.string.invalidPrice), ShadowToast.getTextOfLatestToast());
			assertTrue(db.getAllSearchCriteria().isEmpty());

			choose(a, R.id.maxPrice, 8); // no maximum
			// With no maximum selected, the form stores 99999999 as the maximum price, as the
			// later assertion shows.
			save(a);
			List<SearchCriteria> all = db.getAllSearchCriteria();
			assertEquals(1, all.size());
			SearchCriteria sc = all.get(0);
			// The name dialog is accepted as it is pre-filled, so the name equals the keyword.
			assertEquals("fiets", sc.getName());
			assertEquals("fiets", sc.getContains());
			assertTrue(sc.isHasSearchOnTitleAndDescription());
			assertEquals("9000", sc.getZipCode());
			assertEquals(Integer.valueOf(10), sc.getDistance());
			assertEquals(Integer.valueOf(1000), sc.getMinPrice());
			assertEquals(Integer.valueOf(99999999), sc.getMaxPrice());
			assertEquals(Integer.valueOf(60), sc.getUpdateFrequency());
		}
	}

	@Test
	public void existingSearchUpdatesReschedulesAndSearches() {
		// Stored at a 15-minute frequency with notification on, and scheduled, so the later save
		// must replace the existing job.
		SearchCriteria sc = SearchCriteriaListTest.criteria("laptop", 15);
		sc.setNotificationEnabled(true);
		db.insertSearchCriteria(sc);
		new SearchJobScheduler().applySchedule(RuntimeEnvironment.getApplication(), sc);
		try (ActivityController<SearchCriteriaDetailActivity> c = open(sc.getId())) {
			SearchCriteriaDetailActivity a = c.get();
			assertEquals("laptop", ((EditText) a.findViewById(R.id.contains)).getText().toString());
			choose(a, R.id.updateFrequency, 3); // 120 minutes
			save(a);
			// Saving an existing search updates it; it does not add a second row.
			assertEquals(1, db.getAllSearchCriteria().size());
			assertEquals(Integer.valueOf(120), db.getSearchCriteria(sc.getId()).getUpdateFrequency());
			List<JobInfo> jobs = a.getSystemService(JobScheduler.class).getAllPendingJobs();
			assertEquals(1, jobs.size());
			// The single remaining job runs every 120 minutes: 120 × 60 × 1000 = 7,200,000 ms.
			assertEquals(120 * 60 * 1000L, jobs.get(0).getIntervalMillis());


			// The search item starts the ad list with the form's criteria serialized under
			// "searchCriteria".
			shadowOf(a).clickMenuItem(R.id.search);
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(AdListActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("laptop", ((SearchCriteria) started.getSerializableExtra("searchCriteria")).getContains());
		}
	}
}
