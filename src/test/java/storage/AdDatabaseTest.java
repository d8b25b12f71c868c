/*
 * Tests AdDatabase on Robolectric's SQLite, with TestSupport.setUp dropping the database singleton
 * before each test takes a new instance. Two tests write rows through the public methods and read
 * them back: ads with their flags and read state, saved searches with attribute filters, the
 * search history, and the mixed list of tracked searches and ads. The third builds each older
 * schema by dropping pieces of the onCreate schema, upgrades it to version 4, and compares the
 * result with the created schema as text.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Ad;
import app.model.DisplayItem;
import app.model.ListItem;
import app.model.SearchCriteria;
import app.model.SearchFilter;

import com.valneno.android.app.tweedehands.TestSupport;
import com.valneno.android.app.tweedehands.mp.AttributeGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdDatabaseTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private AdDatabase db;

	@Before
	public void setUp() throws Exception {
		// Must come before getInstance: it closes and clears the singleton, so db is a new
		// instance rather than the one a previous test opened.
		TestSupport.setUp();
		db = AdDatabase.getInstance(context);
	}

	/**
	 * Price, date, URL pattern and update frequency are fixed, and only id, criteria id, title and
	 * the two flags vary; the price holds a euro sign, so read-back checks cover non-ASCII text.
	 */
	private static Ad ad(int id, int scId, String title, boolean favorite, boolean tracking) {
		Ad a = new Ad();
		a.setId(id);
		a.setScId(scId);
		a.setTitle(title);
		a.setPrice("\u20ac 150,00");
		a.setSince("03 mei '24");
		a.setAdUrl("http://localhost/ad/m" + id);
		a.setFavorite(favorite);
		a.setTracking(tracking);
		a.setUpdateFrequency(60);
		return a;
	}

	/**
	 * Wraps one attribute group under one key, with value as both value key and label; tests read
	 * it back through getAttributes().get(key).get(0).attributeValueKey.
	 */
	private static SearchFilter filter(String key, String value) {
		AttributeGroup g = new AttributeGroup();
		g.attributeValueKey = value;
		g.attributeValueLabel = value;
		SearchFilter f = new SearchFilter();
		f.setAttributes(Collections.singletonMap(key, Collections.singletonList(g)));
		return f;
	}

	@Test
	public void adsRoundTripWithFlagsReadAndDelete() {
		// Three ads: 1001 and 1002 under criteria 7 and 1003 under 8; only 1001 is a favorite and
		// only 1002 is tracked.
		db.insertAd(ad(1001, 7, "Gazelle herenfiets", true, false));
		db.insertAd(ad(1002, 7, "Batavus damesfiets", false, true));
		db.insertAd(ad(1003, 8, "Kinderfiets", false, false));

		Ad read = db.getAd(1002);
		assertEquals("Batavus damesfiets", read.getTitle());
		assertEquals("\u20ac 150,00", read.getPrice());
		assertEquals("03 mei '24", read.getSince());
		assertEquals(Integer.valueOf(7), read.getScId());
		assertTrue(read.isTracking());
		assertEquals(1, db.getFavoriteAds().size());
		assertEquals(1002, (int) db.getTrackedAds().get(0).getId());
		assertEquals(3, db.getLatestAds().size());
		assertEquals(1003, (int) db.getLatestAds().get(0).getId());
		// The probe matches on its id alone, with criteria 0 and no title; titleExists matches on
		// title, since id 9 was never inserted.
		assertTrue(db.adExists(ad(1001, 0, null, false, false)));
		assertTrue(db.titleExists(ad(9, 0, "Kinderfiets", false, false)));
		assertFalse(db.titleExists(ad(9, 0, "Racefiets", false, false)));

		read.setHighestBid("\u20ac 45,00");
		db.updateAd(read);
		assertEquals("\u20ac 45,00", db.getAd(1002).getHighestBid());
		// One active alert, from tracked ad 1002, as no search is saved in this test.
		assertEquals(1, db.countActiveAlerts());

		// Both ads of criteria 7 start unread; markAdsRead returns how many it changed (2) and
		// leaves the ad of criteria 8 unread.
		assertEquals(2, db.countUnreadAds(7));
		assertTrue(db.hasUnreadAds(7));
		assertEquals(2, db.getUnreadAds(7).size());
		assertEquals(2, db.markAdsRead(7));
		assertEquals(0, db.countUnreadAds(7));
		assertFalse(db.hasUnreadAds(7));
		assertTrue(db.hasUnreadAds(8));

		SearchCriteria sc = new SearchCriteria();
		sc.setId(7);
		// Only the id is set on this criteria, which is enough to remove 1001 and 1002 while 1003
		// of criteria 8 stays.
		db.deleteAdsForCriteria(sc);
		assertNull(db.getAd(1001));
		assertTrue(db.adExists(ad(1003, 0, null, false, false)));
		db.deleteAllAds();
		assertTrue(db.getLatestAds().isEmpty());
	}

	@Test
	public void searchWithFilterHistoryAndTrackedItems() {
		SearchCriteria sc = new SearchCriteria();
		sc.setName("fietsen");
		sc.setContains("fiets");
		sc.setCategoryId("201");
		sc.setMinPrice(10);
		sc.setMaxPrice(500);
		sc.setDistance(25);
		sc.setZipCode("9000");
		sc.setUpdateFrequency(120);
		sc.setHasSearchOnTitleAndDescription(true);
		sc.setNotificationEnabled(true);
		sc.setFilter(filter("brand", "Gazelle"));
		int id = db.insertSearchCriteria(sc);

		SearchCriteria read = db.getSearchCriteria(id);
		assertEquals("fietsen", read.getName());
		assertEquals("fiets", read.getContains());
		assertEquals("201", read.getCategoryId());
		assertEquals(Integer.valueOf(10), read.getMinPrice());
		assertEquals(Integer.valueOf(500), read.getMaxPrice());
		assertEquals("9000", read.getZipCode());
		assertEquals(Integer.valueOf(120), read.getUpdateFrequency());
		assertTrue(read.isHasSearchOnTitleAndDescription());
		assertEquals("Gazelle", read.getFilter().getAttributes().get("brand").get(0).attributeValueKey);
		assertEquals(1, db.getNotifiedSearchCriteria().size());

		// a search saved without filter that gets one on update
		SearchCriteria plain = new SearchCriteria();
		plain.setName("laptops");
		plain.setUpdateFrequency(60);
		int plainId = db.insertSearchCriteria(plain);
		assertNull(db.getSearchCriteria(plainId).getFilter());
		plain.setFilter(filter("condition", "Nieuw"));
		plain.setNotificationEnabled(false);
		// Updating a search saved with no filter must add one, not just change the search row.
		db.updateSearchCriteria(plain);
		assertEquals("Nieuw", db.getSearchCriteria(plainId).getFilter().getAttributes().get("condition").get(0).attributeValueKey);
		// an emptied filter reads back as none, not as the old one
		plain.setFilter(new SearchFilter());
		plain.getFilter().setAttributes(Collections.emptyMap());
		db.updateSearchCriteria(plain);
		assertNull(db.getSearchCriteria(plainId).getFilter());
		// Replacing an existing filter: the stored Gazelle must read back as Batavus.
		read.setFilter(filter("brand", "Batavus"));
		db.updateSearchCriteria(read);
		assertEquals("Batavus", db.getSearchCriteria(id).getFilter().getAttributes().get("brand").get(0).attributeValueKey);

		ListItem row = new ListItem();
		row.setScName("fietsen");
		row.setNumberOfResults(3);
		row.setTime("2024-05-03 10:00:00");
		db.insertSearchResult(row);
		List<ListItem> history = db.getAllSearchResults();
		assertEquals("fietsen", history.get(0).getScName());
		assertEquals(Integer.valueOf(3), history.get(0).getNumberOfResults());
		assertEquals("2024-05-03 10:00:00", history.get(0).getTime());

		db.insertAd(ad(1002, id, "Batavus damesfiets", false, true));
		db.insertAd(ad(1003, id, "Kinderfiets", false, false));
		// Two active alerts are expected now: beside tracked ad 1002, the search saved with
		// notifications on.
		assertEquals(2, db.countActiveAlerts());
		List<DisplayItem> items = db.getTrackedListItems();
		// Three items, the two saved searches and the one tracked ad, with plainId first and ad
		// 1002 last.
		assertEquals(3, items.size());
		assertEquals(DisplayItem.ItemType.SEARCHCRITERIA, items.get(0).getType());
		assertEquals(Integer.valueOf(plainId), items.get(0).getId());
		assertEquals(DisplayItem.ItemType.AD, items.get(2).getType());
		assertEquals(Integer.valueOf(1002), items.get(2).getId());

		db.deleteSearchCriteria(read);
		assertNull(db.getSearchCriteria(id));
		assertEquals(1, db.getAllSearchCriteria().size());
	}

	@Test
	public void upgradeFromEveryVersionEndsInTheCreatedSchema() {
		// The schema onCreate builds on an in-memory database is the target every upgrade must
		// reach.
		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase fresh = SQLiteDatabase.create(null);
		helper.onCreate(fresh);
		String expected = schema(fresh);
		fresh.close();
		// what each step adds, dropped from onCreate's schema: v3 lacks filters, v2 also
		// ads.updateFrequency, v1 also searchResults
		String[] steps = { "DROP TABLE filters", "ALTER TABLE ads DROP COLUMN updateFrequency", "DROP TABLE searchResults" };
		// Version 3 runs steps[0] only, version 2 steps 0 and 1, and version 1 all three, so each
		// older schema lacks what every later version added.
		for (int version = 3; version >= 1; version--) {
			SQLiteDatabase old = SQLiteDatabase.create(null);
			helper.onCreate(old);
			for (int i = 0; i <= 3 - version; i++) {
				old.execSQL(steps[i]);
			}
			helper.onUpgrade(old, version, 4);
			assertEquals("from version " + version, expected, schema(old));
			old.close();
		}
	}

	private static String schema(SQLiteDatabase db) {
		StringBuilder s = new StringBuilder();
		try (Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' ORDER BY name", null)) {
			while (t.moveToNext()) {
				s.append(t.getString(0)).append('(');
				try (Cursor c = db.rawQuery("PRAGMA table_info(" + t.getString(0) + ")", null)) {
					while (c.moveToNext()) {
						s.append(c.getString(1)).append(' ').append(c.getString(2)).append(',');
					}
				}
				s.append(") ");
			}
		}
		return s.toString();
	}
}
