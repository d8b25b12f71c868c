/*
 * Tests the saved-searches list activity: rows and their info line, the new-search button, browse
 * mode, the warning shown when scheduled jobs and notified searches disagree, and the row
 * action-mode items. Each test opens the activity in a mode passed as the "scl_mode" extra and
 * then idles the main looper. The action helper long-presses a row and fires an item of the
 * resulting action mode. Jobs are read back from the platform JobScheduler to check that toggling,
 * limits and deletion keep jobs in step with the database.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import com.valneno.android.app.tweedehands.mp.AttributeGroup;

import app.model.Ad;
import app.model.SearchCriteria;
import app.model.SearchFilter;
import storage.AdDatabase;
import util.SearchLinkBuilder;

@RunWith(RobolectricTestRunner.class)
public class SearchCriteriaListTest {
	private AdDatabase db;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		db = AdDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fills every field with neutral values: empty category and zip code, distance 0, a price
	 * range from 0 to 99999999, and a name equal to the keyword; only the keyword and the
	 * frequency differ between callers.
	 */
	static SearchCriteria criteria(String contains, int minutes) {
		SearchCriteria c = new SearchCriteria();
		c.setName(contains);
		c.setContains(contains);
		c.setCategoryId("");
		c.setDistance(0);
		c.setMinPrice(0);
		c.setMaxPrice(99999999);
		c.setUpdateFrequency(minutes);
		c.setZipCode("");
		return c;
	}

	private static ActivityController<SearchCriteriaListActivity> open(SearchCriteriaListActivity.ListMode mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCriteriaListActivity.class)
				.putExtra("scl_mode", mode);
		ActivityController<SearchCriteriaListActivity> c = Robolectric.buildActivity(SearchCriteriaListActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Long-presses the row and clicks the action mode's item. */
	private static void action(SearchCriteriaListActivity a, int row, int itemId) throws Exception {
		RecyclerView list = a.findViewById(R.id.searchcriteria_list);
		list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
		Field f = a.getDelegate().getClass().getDeclaredField("mActionMode");
		f.setAccessible(true);
		Menu menu = ((androidx.appcompat.view.ActionMode) f.get(a.getDelegate())).getMenu();
		assertTrue(menu.performIdentifierAction(itemId, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pending jobs of the application's JobScheduler; it is empty when nothing is scheduled.
	 */
	private static List<JobInfo> jobs() {
		return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs();
	}

	@Test
	public void listShowsSearchesAndFabOpensNewSearch() {
		SearchCriteria sc = criteria("fiets", 60);
		db.insertSearchCriteria(sc);
		Ad ad = new Ad();
		ad.setId(1001);
		ad.setScId(sc.getId());
		ad.setTitle("Gazelle");
		db.insertAd(ad);
		try (ActivityController<SearchCriteriaListActivity> c = open(SearchCriteriaListActivity.ListMode.SEARCH_CRITERIA)) {
			SearchCriteriaListActivity a = c.get();
			RecyclerView list = a.findViewById(R.id.searchcriteria_list);
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
			assertEquals("fiets", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
			// The info line shows the 60-minute frequency as " 1h" and counts the one stored ad.
			assertEquals(" 1h | 1 advertenties", ((TextView) row.itemView.findViewById(R.id.info)).getText().toString());
			a.findViewById(R.id.fabAction).performClick();
			assertEquals(SearchCriteriaDetailActivity.class.getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void browseOpensNewSearchAtOnce() {
		// In BROWSE mode the activity starts the search form at once, without waiting for any
		// click.
		try (ActivityController<SearchCriteriaListActivity> c = open(SearchCriteriaListActivity.ListMode.BROWSE)) {
			assertEquals(SearchCriteriaDetailActivity.class.getName(),
					shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void warnsWhenJobsAndNotifiedSearchesDiffer() {
		// Notification is enabled in the database, but no job is scheduled for it.
		SearchCriteria sc = criteria("fiets", 15);
		sc.setNotificationEnabled(true);
		db.insertSearchCriteria(sc);
		try (ActivityController<SearchCriteriaListActivity> c = open(SearchCriteriaListActivity.ListMode.SEARCH_CRITERIA)) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The warning text is filled with 0 scheduled jobs and 1 notified search.
			assertEquals(MessageFormat.format(c.get().getString(R.string.scheduledTasksErrorMessage), 0, 1),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		}
	}

	@Test
	public void notificationToggleSchedulesWithinUnpaidLimit() throws Exception {
		SearchCriteria first = criteria("fiets", 15);
		db.insertSearchCriteria(first);
		SearchCriteria second = criteria("laptop", 30);
		db.insertSearchCriteria(second);
		try (ActivityController<SearchCriteriaListActivity> c = open(SearchCriteriaListActivity.ListMode.SEARCH_CRITERIA)) {
			SearchCriteriaListActivity a = c.get();
			// rows: newest first
			action(a, 1, R.id.toggle);
			assertTrue(db.getSearchCriteria(first.getId()).isNotificationEnabled());
			assertEquals(1, jobs().size());
			// The job id is the search id times 1000; for example, search id 1 gives job 1000.
			assertEquals(first.getId() * 1000, jobs().get(0).getId());
			// 15 minutes is 15 × 60 × 1000 = 900,000 ms.
			assertEquals(15 * 60 * 1000L, jobs().get(0).getIntervalMillis());

			// Without a subscription a second notified search is refused: a toast shows
			// subscriptionsMessage, the flag stays off, and only the first job remains.
			action(a, 0, R.id.toggle);
			assertEquals(a.getString(R.string.subscriptionsMessage), ShadowToast.getTextOfLatestToast());
			assertFalse(db.getSearchCriteria(second.getId()).isNotificationEnabled());
			assertEquals(1, jobs().size());

			// Toggling the first search again turns its notification off and cancels its job.
			action(a, 1, R.id.toggle);
			assertFalse(db.getSearchCriteria(first.getId()).isNotificationEnabled());
			assertTrue(jobs().isEmpty());
		}
	}

	@Test
	public void searchNowCopyLinkSuggestionsAndDelete() throws Exception {
		// Starts the local site that the search fetches from.
		TestSupport.startSite();
		SearchCriteria sc = criteria("fiets", 15);
		sc.setNotificationEnabled(true);
		AttributeGroup gazelle = new AttributeGroup();
		gazelle.attributeValueKey = "Gazelle";
		sc.setFilter(new SearchFilter());
		sc.getFilter().setAttributes(Collections.singletonMap("brand", Collections.singletonList(gazelle)));
		db.insertSearchCriteria(sc);
		// Gives the search a pending job so the later delete has one to cancel.
		new SearchJobScheduler().applySchedule(RuntimeEnvironment.getApplication(), sc);
		try (ActivityController<SearchCriteriaListActivity> c = open(SearchCriteriaListActivity.ListMode.SEARCH_CRITERIA)) {
			SearchCriteriaListActivity a = c.get();
			action(a, 0, R.id.search);
			// The search runs off the main thread, so this polls for up to 10 seconds, sleeping 50
			// ms and idling the looper on each round until unread ads appear.
			long deadline = System.currentTimeMillis() + 10000;
			while (db.countUnreadAds(sc.getId()) == 0 && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(db.countUnreadAds(sc.getId()) > 0);

			action(a, 0, R.id.copySearchLink);
			ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
			String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
			// The copied link must equal what SearchLinkBuilder builds from the stored search with
			// the argument 30.
			assertEquals(new SearchLinkBuilder().build(db.getSearchCriteria(sc.getId()), 30), link);
			// The attribute filter value stored with the search ends up in the link.
			assertTrue(link.contains("Gazelle"));

			// This item starts the suggestion list with the search under "searchCriteria".
			action(a, 0, R.id.suggestionsByBol);
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(SuggestionListActivity.class.getName(), started.getComponent().getClassName());
			assertTrue(started.hasExtra("searchCriteria"));

			// Deleting cancels the search's job, removes its ads and the search itself, and
			// empties the list adapter.
			action(a, 0, R.id.delete);
			assertTrue(jobs().isEmpty());
			assertEquals(0, db.countUnreadAds(sc.getId()));
			assertNull(db.getSearchCriteria(sc.getId()));
			assertEquals(0, ((RecyclerView) a.findViewById(R.id.searchcriteria_list)).getAdapter().getItemCount());
		}
	}
}
