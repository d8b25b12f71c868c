package com.valneno.android.app.tweedehands;

import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;

import storage.AdDatabase;
import stub.PartnerApiServer;
import stub.SiteServer;

/** What every test needs: a fresh database, Picasso, and the stand-in servers on this machine. */
public final class TestSupport {
	private static HttpServer site;
	private static HttpServer partner;

	private TestSupport() {
	}

	/** Closes and drops the database singleton, which would otherwise outlive the test that opened it. */
	public static void setUp() throws Exception {
		Field instance = AdDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			Field helper = AdDatabase.class.getDeclaredField("dbHelper");
			helper.setAccessible(true);
			((SQLiteOpenHelper) helper.get(instance.get(null))).close();
		}
		instance.set(null, null);
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	public static synchronized void startSite() throws IOException {
		if (site == null) {
			site = SiteServer.start(0);
			System.setProperty("tweedehands.site.url", "http://localhost:" + site.getAddress().getPort());
		}
	}

	public static synchronized void startPartner() throws IOException {
		if (partner == null) {
			partner = PartnerApiServer.start(0);
			System.setProperty("tweedehands.partner.url", "http://localhost:" + partner.getAddress().getPort());
		}
	}
}
