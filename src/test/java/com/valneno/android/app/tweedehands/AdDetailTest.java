/*
 * Robolectric tests of the ad detail screen against the test site: the ad's page loads in the web
 * view under its title, the open menu item passes the ad to the site's app through a chooser, and
 * the partner buttons follow the showSuggestions preference.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.model.Ad;

@RunWith(RobolectricTestRunner.class)
public class AdDetailTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		TestSupport.startSite();
	}

	private static Intent detail(Ad ad) {
		return new Intent(RuntimeEnvironment.getApplication(), AdDetailActivity.class).putExtra("ad", ad);
	}

	private static Ad ad() {
		Ad ad = new Ad();
		ad.setId(2100001001);
		ad.setCategoryCode("m");
		ad.setTitle("Gazelle herenfiets 28 inch");
		// The link uses the same property that SearchLinkBuilder.siteUrl reads, so the page comes
		// from the site started in setUp.
		ad.setAdUrl(System.getProperty("tweedehands.site.url") + "/ad/m2100001001");
		return ad;
	}

	@Test
	public void loadsAdPageAndOpenHandsItToSiteApp() {
		Ad ad = ad();
		try (ActivityController<AdDetailActivity> c = Robolectric.buildActivity(AdDetailActivity.class, detail(ad)).setup()) {
			AdDetailActivity a = c.get();
			// Drains the main looper so work queued during setup has run before the title and the
			// web view are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(ad.getTitle(), a.getTitle().toString());
			WebView web = a.findViewById(R.id.webAd);
			assertEquals(ad.getAdUrl(), shadowOf(web).getLastLoadedUrl());

			// clickMenuItem returns true only when the activity handled the item.
			assertTrue(shadowOf(a).clickMenuItem(R.id.open));
			Intent chooser = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// Category code "m" and id 2100001001 join into m2100001001, the segment shared by the
			// ad's page link and the app link.
			assertEquals("tweedehands://advertisements/m2100001001/", view.getDataString());
		}
	}

	@Test
	public void partnerButtonOnlyWhenSuggestionsAreOn() {
		try (ActivityController<AdDetailActivity> c = Robolectric.buildActivity(AdDetailActivity.class, detail(ad())).setup()) {
			AdDetailActivity a = c.get();
			// The two views must differ in visibility, so exactly one partner button shows, and a
			// click on it must start a view intent to the partner's site.
			View deals = a.findViewById(R.id.bolDeals), suggestions = a.findViewById(R.id.bolSuggestions);
			// one of the two, picked at random
			assertTrue(deals.isShown() != suggestions.isShown());
			(deals.isShown() ? deals : suggestions).performClick();
			Intent partner = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, partner.getAction());
			assertTrue(partner.getDataString().startsWith("https://partner.bol.com/"));
		}
		// commit writes at once, so the second activity already reads showSuggestions as false.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showSuggestions", false).commit();
		try (ActivityController<AdDetailActivity> c = Robolectric.buildActivity(AdDetailActivity.class, detail(ad())).setup()) {
			// With suggestions off, both buttons are GONE rather than only invisible.
			assertEquals(View.GONE, c.get().findViewById(R.id.bolDeals).getVisibility());
			assertEquals(View.GONE, c.get().findViewById(R.id.bolSuggestions).getVisibility());
		}
	}
}
