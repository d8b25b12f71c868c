/*
 * Checks the summaries on the settings screen and the visibility of preferences meant for
 * subscribers, with the billing state set through TestBilling before the activity is built and
 * cleared after each test.
 */
package com.valneno.android.app.tweedehands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.TestBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Clears the paid state so a purchase set in one test does not carry over into the next.
	 */
	@After
	public void unpaid() {
		TestBilling.setPaid(null);
	}

	/**
	 * Idles so the fragment transaction has been committed before the fragment is looked up by its
	 * "Settings" tag.
	 */
	private static PreferenceFragmentCompat settings(ActivityController<SettingsActivity> c) {
		shadowOf(Looper.getMainLooper()).idle();
		return (PreferenceFragmentCompat) c.get().getSupportFragmentManager().findFragmentByTag("Settings");
	}

	@Test
	public void unpaidShowsSummariesAndHidesSubscriberPrefs() {
		try (ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup()) {
			PreferenceFragmentCompat f = settings(c);
			Preference connection = f.findPreference("connectionType");
			assertEquals("Altijd", connection.getSummary());
			assertEquals("Geen", f.findPreference("notificationFeedback").getSummary());
			// Sending the value "0" through the change listener updates the summary to that
			// value's label.
			connection.callChangeListener("0");
			assertEquals("Alleen met netwerkverbinding", connection.getSummary());
			// Without a purchase, both subscriber preferences are hidden.
			assertFalse(f.findPreference("showSuggestions").isVisible());
			assertFalse(f.findPreference("openAdInApp").isVisible());
		}
	}

	@Test
	public void paidShowsSubscriberPrefs() throws Exception {
		// Any owned subscription is set before the activity starts, so the screen sees it on
		// creation.
		TestBilling.setPaid(TestBilling.purchase("tweedehands.subscription.ultimate", "c2ln"));
		try (ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup()) {
			PreferenceFragmentCompat f = settings(c);
			assertTrue(f.findPreference("showSuggestions").isVisible());
			assertTrue(f.findPreference("openAdInApp").isVisible());
		}
	}
}
