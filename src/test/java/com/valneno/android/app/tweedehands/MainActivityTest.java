/*
 * Robolectric tests for MainActivity's home screen, drawer, delete dialog, intro and diagnostics.
 * The helpers store three ads of different kinds: a plain one, a favourite and one tracked with a
 * bid. The gallery tests check how each cell is drawn and which screen a click or long press
 * opens. introSeen stores showIntro so that every test except the intro ones skips IntroActivity.
 * assertSharesAd is static so the chooser check can be shared.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.model.Ad;
import app.model.ListItem;
import app.model.SearchCriteria;
import storage.AdDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Any stored showIntro value keeps MainActivity from starting the intro.
	 */
	private void introSeen() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("showIntro", 1).commit();
	}

	/**
	 * An ad counts as tracked exactly when a bid is given.
	 */
	private static Ad ad(int id, String title, String price, boolean favorite, String bid) {
		Ad ad = new Ad();
		ad.setId(id);
		ad.setScId(1);
		ad.setTitle(title);
		ad.setPrice(price);
		ad.setPlace("Gent");
		ad.setAdUrl("http://localhost/ad/m" + id);
		ad.setFavorite(favorite);
		ad.setTracking(bid != null);
		ad.setHighestBid(bid);
		return ad;
	}

	/**
	 * Ad 1 is plain, ad 2 is a favourite priced "Bieden", and ad 3 is tracked with a 20 euro bid.
	 */
	private AdDatabase storedAds() {
		AdDatabase db = AdDatabase.getInstance(context);
		db.insertAd(ad(1, "Fiets", "1250", false, null));
		db.insertAd(ad(2, "Stoel", "Bieden", true, null));
		db.insertAd(ad(3, "Kast", "500", false, "€ 20,00"));
		return db;
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsLatestAdsVersionAndDrawerOpensScreens() {
		introSeen();
		storedAds();
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
			MainActivity a = c.get();
			idle();
			assertNotNull(a.getSupportActionBar());
			ViewGroup gallery = a.findViewById(R.id.id_gallery);
			assertEquals(3, gallery.getChildCount());
			// The cells come in reverse order of insertion, ids 3, 2 and 1.
			View tracked = gallery.getChildAt(0), favorite = gallery.getChildAt(1), plain = gallery.getChildAt(2);
			assertEquals("Kast", text(tracked, R.id.title));
			// A tracked cell shows its highest bid in place of the price.
			assertEquals("Hoogste bod: € 20,00", text(tracked, R.id.price));
			assertEquals(View.VISIBLE, tracked.findViewById(R.id.tracking).getVisibility());
			assertEquals(View.VISIBLE, favorite.findViewById(R.id.favorite).getVisibility());
			// The stored "1250" is shown as 12,50, so the price string is read as cents.
			assertTrue(text(plain, R.id.price).contains("12,50"));
			assertEquals("Gent", text(plain, R.id.place));
			// INVISIBLE, not GONE, keeps the icon's space in the cell.
			assertEquals(View.INVISIBLE, plain.findViewById(R.id.tracking).getVisibility());
			// unpaid: the version name alone
			assertEquals("1.0", ((TextView) a.findViewById(R.id.applicationVersionNumber)).getText().toString());

			Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
			// items and screens are parallel arrays. The first two items open the same list
			// activity and differ only by the scl_mode extra.
			int[] items = {R.id.nav_searchCriteria, R.id.nav_browse, R.id.nav_notifications, R.id.nav_favorites,
					R.id.nav_subscriptions, R.id.nav_settings, R.id.nav_diagnostics};
			Class<?>[] screens = {SearchCriteriaListActivity.class, SearchCriteriaListActivity.class, NotificationsListActivity.class,
					FavoritesAdListActivity.class, SubscriptionListActivity.class, SettingsActivity.class, DiagnosticsActivity.class};
			for (int i = 0; i < items.length; i++) {
				assertTrue(menu.performIdentifierAction(items[i], 0));
				Intent next = shadowOf(a).getNextStartedActivity();
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
				if (i < 2) {
					assertEquals(i == 0 ? "SEARCH_CRITERIA" : "BROWSE", next.getSerializableExtra("scl_mode").toString());
				}
			}
		}
	}

	/** The chooser wraps a plain text share of the ad's title and link (J23). */
	static void assertSharesAd(Intent chooser, Ad ad) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(ad.getTitle() + "\n" + ad.getAdUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void galleryCellOpensAdOrSharesItAndLongPressOffersAdActions() {
		introSeen();
		storedAds();
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
			MainActivity a = c.get();
			idle();
			View plain = ((ViewGroup) a.findViewById(R.id.id_gallery)).getChildAt(2);
			plain.performClick();
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(AdDetailActivity.class.getName(), detail.getComponent().getClassName());
			Ad ad = (Ad) detail.getSerializableExtra("ad");
			assertEquals("Fiets", ad.getTitle());

			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("openAdInApp", true).commit();
			plain.performClick();
			assertSharesAd(shadowOf(a).getNextStartedActivity(), ad);

			// The long press opens a four-item dialog. Item 2 shares the ad the same way the click
			// does.
			assertTrue(plain.performLongClick());
			idle();
			android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
			ListAdapter items = menu.getListView().getAdapter();
			assertEquals(4, items.getCount());
			assertEquals(context.getString(R.string.favoriteCreate), items.getItem(0).toString());
			assertEquals(context.getString(R.string.trackBid), items.getItem(3).toString());
			shadowOf(menu).clickOnItem(2);
			idle();
			assertSharesAd(shadowOf(a).getNextStartedActivity(), ad);
		}
	}

	@Test
	public void deleteAsksThenRemovesAllAdsOnlyOnOk() {
		introSeen();
		AdDatabase db = storedAds();
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
			MainActivity a = c.get();
			idle();
			ViewGroup gallery = a.findViewById(R.id.id_gallery);
			Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
			menu.performIdentifierAction(R.id.nav_delete, 0);
			idle();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertEquals(3, db.getLatestAds().size());
			menu.performIdentifierAction(R.id.nav_delete, 0);
			idle();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(db.getLatestAds().isEmpty());
			assertEquals(0, gallery.getChildCount());
			// a search that stores ads shows the gallery again
			db.insertAd(ad(4, "Bank", "300", false, null));
			SearchResultsFragment home = (SearchResultsFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_container);
			// Reports one stored result so that the home fragment reloads the newest ads and
			// becomes visible again.
			home.onSearchCompleted(1, null);
			idle();
			assertEquals(1, gallery.getChildCount());
			assertEquals(View.VISIBLE, home.getView().getVisibility());
		}
	}

	@Test
	public void introOnlyOnFirstStartWithoutSearch() {
		// On a first start, with no showIntro value and no stored search, the intro opens.
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
			assertEquals(IntroActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		}
		SearchCriteria sc = new SearchCriteria();
		sc.setContains("fiets");
		AdDatabase.getInstance(context).insertSearchCriteria(sc);
		// A stored search alone is enough to skip the intro.
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
			assertNull(shadowOf(c.get()).getNextStartedActivity());
		}
		AdDatabase.getInstance(context).deleteSearchCriteria(sc);
		introSeen();
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
			assertNull(shadowOf(c.get()).getNextStartedActivity());
		}
	}

	@Test
	public void introShowsSlidesAndDoneStoresShowIntro() {
		try (ActivityController<IntroActivity> c = Robolectric.buildActivity(IntroActivity.class).setup()) {
			IntroActivity a = c.get();
			idle();
			assertEquals(6, a.getSlides().size());
			TextView title = a.getSlides().get(0).getView().findViewById(com.github.paolorotolo.appintro.R.id.title);
			assertEquals(a.getString(R.string.intro0Title), title.getText().toString());
			// Moving to the last of the six slides shows the done button.
			a.getPager().setCurrentItem(5);
			idle();
			a.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
			assertTrue(PreferenceManager.getDefaultSharedPreferences(context).contains("showIntro"));
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void diagnosticsShowsJobsLastResultAndHistory() {
		introSeen();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lastJobResults", "fiets: 2").commit();
		// One periodic job, with id 7 and a 15-minute period, gives the expected count of 1.
		context.getSystemService(JobScheduler.class).schedule(new JobInfo.Builder(7,
				new ComponentName(context, AdNotificationJobService.class)).setPeriodic(15 * 60 * 1000L).build());
		AdDatabase db = AdDatabase.getInstance(context);
		// The row inserted last, "stoel", is expected first in the history, shown as "count |
		// time".
		for (String name : new String[] {"fiets", "stoel"}) {
			ListItem row = new ListItem();
			row.setScName(name);
			row.setNumberOfResults(2);
			row.setTime("10:15");
			db.insertSearchResult(row);
		}
		Intent next;
		// The drawer's intent is captured here, and the diagnostics screen is then built from it,
		// carrying any extras the drawer adds.
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
			((NavigationView) c.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_diagnostics, 0);
			next = shadowOf(c.get()).getNextStartedActivity();
		}
		try (ActivityController<DiagnosticsActivity> c = Robolectric.buildActivity(DiagnosticsActivity.class, next).setup()) {
			DiagnosticsActivity a = c.get();
			idle();
			assertEquals("Geplande taken: 1", ((TextView) a.findViewById(R.id.numberOfJobs)).getText().toString());
			assertEquals("fiets: 2", ((TextView) a.findViewById(R.id.lastJobResults)).getText().toString());
			ListView history = a.findViewById(android.R.id.list);
			assertEquals(2, history.getAdapter().getCount());
			View newest = history.getAdapter().getView(0, null, history);
			assertEquals("stoel", ((TextView) newest.findViewById(android.R.id.text1)).getText().toString());
			assertEquals("2 | 10:15", ((TextView) newest.findViewById(android.R.id.text2)).getText().toString());
		}
	}
}
