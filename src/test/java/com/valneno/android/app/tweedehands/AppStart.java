/*
 * Not a test: a runnable entry that starts the local site and partner through TestSupport,
 * launches whichever activity the manifest marks as launcher, and prints its title, visible texts
 * and drawer menu. Anything the launcher starts straight away, such as the intro, is printed last.
 */
package com.valneno.android.app.tweedehands;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README), not a test: starts the stand-ins on this machine, launches the launcher
 * activity that the manifest names under Robolectric and prints the texts that the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		TestSupport.setUp();
		TestSupport.startSite();
		TestSupport.startPartner();
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the manifest, so the class is loaded by name and
		// checked to be an Activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + launcher.getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
		NavigationView nav = activity.findViewById(R.id.nav_view);
		Menu menu = nav.getMenu();
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu: " + menu.getItem(i).getTitle());
		}
		// Only the first activity started, if any, is reported.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("== then started: " + next.getComponent().getShortClassName());
		}
	}

	/**
	 * Walks the view tree depth-first and prints each shown, non-empty TextView. NavigationView
	 * subtrees are skipped because their items are printed from the menu instead.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup && !(view instanceof NavigationView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
