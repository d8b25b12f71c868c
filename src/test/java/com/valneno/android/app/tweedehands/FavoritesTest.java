/*
 * A Robolectric test for FavoritesAdListActivity. It stores three ads, two of them favourites, and
 * checks that only those are listed, and that removing one through the action mode shrinks both
 * the database list and the title count.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.model.Ad;
import storage.AdDatabase;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void listsOnlyFavourites() throws Exception {
		AdDatabase db = AdDatabase.getInstance(RuntimeEnvironment.getApplication());
		for (int id = 1; id <= 3; id++) {
			Ad ad = new Ad();
			ad.setId(id);
			ad.setTitle("ad " + id);
			ad.setPrice("\u20ac 10,00");
			ad.setSince("0" + id + " mei '24");
			// Ads 1 and 3 are favourites and ad 2 is not, so the expected count is 2.
			ad.setFavorite(id != 2);
			db.insertAd(ad);
		}
		try (ActivityController<FavoritesAdListActivity> c = Robolectric.buildActivity(FavoritesAdListActivity.class).setup()) {
			FavoritesAdListActivity a = c.get();
			// The title count is set once the favourites have loaded, so the test waits for the
			// text instead of reading it straight away.
			AdListTest.waitFor(() -> a.getTitle().toString().equals("Favorieten (2)"));
			assertEquals("Favorieten (2)", a.getTitle().toString());
			RecyclerView list = a.findViewById(R.id.ad_list);
			assertEquals("ad 3", AdListTest.firstTitle(list));
			AdListTest.longPress(a, list, 0).performIdentifierAction(R.id.favoriteRemove, 0);
			assertEquals(1, db.getFavoriteAds().size());
			assertEquals("ad 1", db.getFavoriteAds().get(0).getTitle());
			// The list and title refresh after the removal, not immediately, hence another wait.
			AdListTest.waitFor(() -> a.getTitle().toString().equals("Favorieten (1)"));
			assertEquals("Favorieten (1)", a.getTitle().toString());
			assertEquals("ad 1", AdListTest.firstTitle(list));
		}
	}
}
