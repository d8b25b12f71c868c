/*
 * Robolectric tests for AdListActivity. Each one starts the screen with a search intent, waits for
 * rows to arrive, then checks the title count, the sort and view-mode menu items, paging, the
 * search filters, the per-ad action mode and the image gallery. The helpers are shared: start
 * builds the activity and waits for a non-empty adapter, waitFor and firstTitle drive the main
 * looper and layout, and longPress reaches the action-mode menu. FavoritesTest also calls waitFor,
 * firstTitle and longPress, so changes to them affect both classes.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.Ad;
import app.model.SearchCriteria;
import storage.AdDatabase;

@RunWith(RobolectricTestRunner.class)
public class AdListTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		TestSupport.startSite();
	}

	/**
	 * Polls done until it turns true or 10 seconds pass. Each round idles the main looper so that
	 * callbacks posted by background work get delivered, and sleeps 20 ms so other threads can
	 * progress. A timeout returns without failing, so the caller's next assert reports the
	 * problem. The idle after the loop flushes anything posted just after the condition became
	 * true.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A RecyclerView has no child views until it has been measured and laid out, so this forces a
	 * fixed 480x800 layout first. getChildAt(0) is the first visible row, and an empty list makes
	 * it null.
	 */
	static String firstTitle(RecyclerView list) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		return ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
	}

	private static ActivityController<AdListActivity> start(String contains) throws InterruptedException {
		SearchCriteria sc = new SearchCriteria();
		sc.setContains(contains);
		return start(sc);
	}

	/**
	 * The criteria travel as the "searchCriteria" extra, and setup() runs the activity through to
	 * resumed. The wait needs at least one item, so a search that finds nothing spins the full 10
	 * seconds before returning.
	 */
	private static ActivityController<AdListActivity> start(SearchCriteria sc) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdListActivity.class).putExtra("searchCriteria", sc);
		ActivityController<AdListActivity> c = Robolectric.buildActivity(AdListActivity.class, intent).setup();
		RecyclerView list = c.get().findViewById(R.id.ad_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		return c;
	}

	@Test
	public void listsSortsTogglesAndOpens() throws Exception {
		try (ActivityController<AdListActivity> c = start("fiets")) {
			AdListActivity a = c.get();
			RecyclerView list = a.findViewById(R.id.ad_list);
			// The number in brackets is the count of ads the search returned for "fiets".
			assertEquals("Advertenties (5)", a.getTitle().toString());
			shadowOf(a).clickMenuItem(R.id.sort_date_asc);
			assertEquals("Fietsslot en fietstas", firstTitle(list));
			shadowOf(a).clickMenuItem(R.id.sort_price_desc);
			assertEquals("Gazelle herenfiets 28 inch", firstTitle(list));
			// view_mode swaps the adapter for an AdGridAdapter while keeping the current
			// price-descending order, so the same first title is expected.
			shadowOf(a).clickMenuItem(R.id.view_mode);
			assertTrue(list.getAdapter() instanceof AdGridAdapter);
			assertEquals("Gazelle herenfiets 28 inch", firstTitle(list));
			list.getChildAt(0).performClick();
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(AdDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("Gazelle herenfiets 28 inch", ((Ad) detail.getSerializableExtra("ad")).getTitle());
			// With openAdInApp set, the same click starts a chooser instead of AdDetailActivity.
			PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("openAdInApp", true).commit();
			list.getChildAt(0).performClick();
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void pagesAppendWithoutDuplicates() throws Exception {
		// Stored as a string, as the settings screen stores it. Two results per page forces the
		// five ads to arrive over several pages.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("numberOfResults", "2").commit();
		try (ActivityController<AdListActivity> c = start("fiets")) {
			AdListActivity a = c.get();
			RecyclerView list = a.findViewById(R.id.ad_list);
			// Scrolling near the end loads the following pages, and the wait ends once all five
			// are in the adapter.
			list.scrollBy(0, 200);
			waitFor(() -> list.getAdapter().getItemCount() == 5);
			assertEquals("Advertenties (5)", a.getTitle().toString());
			// Equal counts of distinct ids and of ads show that no page added an ad twice.
			assertEquals(5, a.getAds().stream().map(Ad::getId).distinct().count());
			assertEquals(5, a.getAds().size());
			// newest first, as the checked sort says, with the next page at the end
			AdListAdapter adapter = (AdListAdapter) list.getAdapter();
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < 5; i++) {
				// Binding each position into a fresh holder reads rows the 800 px layout might not
				// show, without scrolling.
				AdListAdapter.AdViewHolder row = adapter.createViewHolder(list, 0);
				adapter.bindViewHolder(row, i);
				titles.add(((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
			}
			assertEquals(Arrays.asList("Gazelle herenfiets 28 inch", "Batavus damesfiets", "Kinderfiets 20 inch rood",
					"Racefiets Cube carbon", "Fietsslot en fietstas"), titles);
		}
	}

	@Test
	public void titleFilterAndPaidAds() throws Exception {
		// Without the description flag, "banden" matches titles only and finds 1 ad. With it the
		// count rises to 2, and showPaidAds raises "fiets" from 5 to 6.
		try (ActivityController<AdListActivity> c = start("banden")) {
			assertEquals("Advertenties (1)", c.get().getTitle().toString());
		}
		SearchCriteria sc = new SearchCriteria();
		sc.setContains("banden");
		sc.setHasSearchOnTitleAndDescription(true);
		try (ActivityController<AdListActivity> c = start(sc)) {
			assertEquals("Advertenties (2)", c.get().getTitle().toString());
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("showPaidAds", true).commit();
		try (ActivityController<AdListActivity> c = start("fiets")) {
			assertEquals("Advertenties (6)", c.get().getTitle().toString());
		}
	}

	/** Long press opens the ad's action mode; returns its menu. */
	static Menu longPress(Activity a, RecyclerView list, int row) throws Exception {
		// Called for its layout side effect, so that the row child exists to be long-pressed.
		firstTitle(list);
		list.getChildAt(row).performLongClick();
		// The started action mode is kept in the decor view's private mPrimaryActionMode field and
		// is read by reflection, so this depends on that platform field name.
		Field mode = a.getWindow().getDecorView().getClass().getDeclaredField("mPrimaryActionMode");
		mode.setAccessible(true);
		return ((ActionMode) mode.get(a.getWindow().getDecorView())).getMenu();
	}

	@Test
	public void favouriteAndTrackBid() throws Exception {
		try (ActivityController<AdListActivity> c = start("fiets")) {
			AdListActivity a = c.get();
			RecyclerView list = a.findViewById(R.id.ad_list);
			AdDatabase db = AdDatabase.getInstance(a);
			Menu menu = longPress(a, list, 0);
			// A row that is not yet a favourite offers no remove item.
			assertFalse(menu.findItem(R.id.favoriteRemove).isVisible());
			menu.performIdentifierAction(R.id.favoriteCreate, 0);
			assertEquals(Integer.valueOf(2100001001), db.getFavoriteAds().get(0).getId());

			// toggle shows a frequency list. Choosing position 2 stores an update frequency of 60,
			// also marks the ad as a favourite, and schedules a bid job whose id is the ad id.
			longPress(a, list, 0).performIdentifierAction(R.id.toggle, 0);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getListView().performItemClick(null, 2, 2);
			Ad tracked = db.getTrackedAds().get(0);
			assertEquals(Integer.valueOf(60), tracked.getUpdateFrequency());
			assertTrue(tracked.isFavorite());
			JobInfo job = a.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
			assertEquals(2100001001, job.getId());

			// Together with the ad tracked above, these two bring the tracked count to 3. Toggling
			// another row is then refused with the subscriptions message toast, and the count
			// stays at 3.
			for (int id = 1; id <= 2; id++) {
				Ad other = new Ad();
				other.setId(id);
				other.setTracking(true);
				db.insertAd(other);
			}
			longPress(a, list, 1).performIdentifierAction(R.id.toggle, 0);
			assertEquals(a.getString(R.string.subscriptionsMessage), ShadowToast.getTextOfLatestToast());
			assertEquals(3, db.getTrackedAds().size());
		}
	}

	@Test
	public void imagesOpenGallery() throws Exception {
		try (ActivityController<AdListActivity> c = start("herenfiets")) {
			AdListActivity a = c.get();
			longPress(a, a.findViewById(R.id.ad_list), 0).performIdentifierAction(R.id.images, 0);
			// The gallery view is added once the image URLs have loaded, so the test waits for it
			// instead of the dialog.
			waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.gallery) != null);
			android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(a.getString(R.string.imagesTitle), shadowOf(dialog).getTitle().toString());
			assertEquals(2, ((Gallery) dialog.findViewById(R.id.gallery)).getAdapter().getCount());

			// turned while the URLs load: the destroyed screen shows no second gallery
			longPress(a, a.findViewById(R.id.ad_list), 0).performIdentifierAction(R.id.images, 0);
			// Recreating destroys the screen while the URLs are still loading. The wait ends when
			// no thread of a class nested in BaseNavigationActivity is alive, and only then is the
			// dialog count checked.
			c.recreate();
			waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getClass().getName().startsWith(BaseNavigationActivity.class.getName())));
			assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.gallery) != null).count());
		}
	}
}
