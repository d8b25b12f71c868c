/*
 * Tests product suggestions served by the partner that TestSupport.startPartner runs: the
 * suggestion grid activity, the suggestions gallery in the main view, and the gallery in the ad
 * list view. await polls a condition with real sleeps while advancing the main looper's clock, so
 * background loads and their delayed messages complete, and it fails after 10 seconds.
 * drawSuggestions draws the view that follows a suggestions layout and then waits for the gallery
 * to fill. A stored search and the last-search preference decide which products the main view asks
 * for.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.model.SearchCriteria;
import com.valneno.android.app.tweedehands.bol.Product;
import storage.AdDatabase;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		TestSupport.startPartner();
	}

	/**
	 * Idles the main looper until the condition holds; background work runs on real threads, and the clock moves on
	 * for their delayed messages (Picasso batches its results).
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// On each round it checks the 10-second deadline, advances the looper by 50 ms, and sleeps
		// 20 ms of real time.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Only the keyword and a 60-minute frequency are set; the other fields keep their defaults.
	 */
	private static SearchCriteria search(String keyword) {
		SearchCriteria sc = new SearchCriteria();
		sc.setContains(keyword);
		sc.setUpdateFrequency(60);
		return sc;
	}

	/**
	 * The thumbnail counts as loaded only when it shows a bitmap 64 pixels wide; any other
	 * drawable counts as not loaded.
	 */
	private static boolean loaded(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
	}

	@Test
	public void listShowsPartnerProductsAndOpensLink() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("searchCriteria", search("fiets"));
		try (ActivityController<SuggestionListActivity> c = Robolectric.buildActivity(SuggestionListActivity.class, intent).setup()) {
			SuggestionListActivity a = c.get();
			RecyclerView list = a.findViewById(R.id.suggestion_list);
			// The adapter is set only after the product response arrives.
			await(() -> list.getAdapter() != null);
			assertEquals(3, list.getAdapter().getItemCount());
			// Measures and lays out the list so its first row exists as a child view.
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 1920);
			View first = list.getChildAt(0);
			assertEquals("Stadsfiets Omafiets 28 inch zwart", ((TextView) first.findViewById(R.id.title)).getText().toString());
			assertEquals("\u20ac 349.00", ((TextView) first.findViewById(R.id.info)).getText().toString());
			ImageView image = first.findViewById(R.id.thumbnail);
			await(() -> loaded(image));

			image.performClick();
			Intent link = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			// The link carries the product page URL-encoded in its url parameter, plus a subid
			// equal to the number in that page's path.
			assertTrue(link.getDataString().contains("url=https%3A%2F%2Fwww.bol.com%2Fnl%2Fp%2Fstadsfiets-omafiets-28-inch-zwart%2F9200000101%2F&"));
			assertTrue(link.getDataString().contains("subid=9200000101&"));

			// a product without URLs has no link to open
			Product bare = new Product();
			// The adapter is built directly around one product with only a title, outside the
			// activity's own list.
			bare.setTitle("Zonder link");
			SuggestionGridAdapter adapter = new SuggestionGridAdapter(a, Collections.singletonList(bare));
			SuggestionGridAdapter.SuggestionViewHolder holder = adapter.createViewHolder(list, 0);
			adapter.bindViewHolder(holder, 0);
			holder.thumbnailView.performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	/** Draws the suggestions view that follows the layout and waits for its gallery. */
	private static View drawSuggestions(ViewGroup layout) throws InterruptedException {
		ViewGroup parent = (ViewGroup) layout.getParent();
		// The suggestions view is the sibling that comes right after the layout in its parent.
		View view = parent.getChildAt(parent.indexOfChild(layout) + 1);
		// Draws into a throwaway 10×10 bitmap to run the view's draw path.
		view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		await(() -> layout.getChildCount() > 0);
		return view;
	}

	@Test
	public void mainViewShowsProductsOfLastSearchUnlessSwitchedOff() throws Exception {
		SearchCriteria sc = search("tafel");
		// The controller is built without setup, so the search and the preferences are stored
		// before the activity is created.
		try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class)) {
			int id = AdDatabase.getInstance(c.get()).insertSearchCriteria(sc);
			// "lastJob" points at the stored search, whose keyword decides the products shown.
			PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putInt("lastJob", id).putInt("showIntro", 1).commit();
			c.setup();
			ViewGroup layout = c.get().findViewById(R.id.suggestionsLayout);
			View view = drawSuggestions(layout);
			LinearLayout gallery = layout.findViewById(R.id.id_gallery);
			assertEquals(1, gallery.getChildCount());
			assertEquals("Eettafel eikenhout 180 cm", ((TextView) gallery.getChildAt(0).findViewById(R.id.title)).getText().toString());
			assertEquals("\u20ac 499.00", ((TextView) gallery.getChildAt(0).findViewById(R.id.price)).getText().toString());

			// With showSuggestions switched off, the next draw hides the layout.
			PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putBoolean("showSuggestions", false).commit();
			view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
			assertEquals(View.GONE, layout.getVisibility());
		}
	}

	@Test
	public void adListViewShowsProductsOfItsSearch() throws Exception {
		// The ad list also fetches from the local site, so it is started alongside the partner.
		TestSupport.startSite();
		SearchCriteria sc = search("fietsslot");
		AdDatabase.getInstance(RuntimeEnvironment.getApplication()).insertSearchCriteria(sc);
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("searchCriteria", sc);
		try (ActivityController<AdListActivity> c = Robolectric.buildActivity(AdListActivity.class, intent).setup()) {
			ViewGroup layout = c.get().findViewById(R.id.suggestionsLayout);
			drawSuggestions(layout);
			LinearLayout gallery = layout.findViewById(R.id.id_gallery);
			assertEquals(1, gallery.getChildCount());
			assertEquals("Fietsslot kettingslot 90 cm", ((TextView) gallery.getChildAt(0).findViewById(R.id.title)).getText().toString());
		}
	}
}
