package com.valneno.android.app.tweedehands;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import util.AppDefaults;

import java.util.Random;

/**
 * Shows one ad in AdDetailFragment, plus one of two suggestion buttons chosen at random.
 */
public class AdDetailActivity extends AppCompatActivity {
	private void addBolDealsButton() {
		Button btn = findViewById(R.id.bolDeals);
		// The listener is attached and the button made visible only when the preference is on;
		// otherwise the layout's visibility stays.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showSuggestions", AppDefaults.DEFAULT_SHOW_SUGGESTIONS)) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://partner.bol.com/click/click?p=1&t=url&s=PARTNER_ID&url=https%3A%2F%2Fwww.bol.com%2Fnl%2Fm%2Fvoordeel%2Foutlet%2Findex.html&f=BAN&name=Outlet"));
					startActivity(intent);
				}
			});
			btn.setVisibility(View.VISIBLE);
		}
	}

	private void addBolSuggestionsButton() {
		Button btn = findViewById(R.id.bolSuggestions);
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showSuggestions", AppDefaults.DEFAULT_SHOW_SUGGESTIONS)) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://partner.bol.com/click/click?p=1&t=url&s=PARTNER_ID&url=https%3A%2F%2Fwww.bol.com%2Fnl%2Findex.html&f=BAN&name=Miljoenen%20artikelen"));
					startActivity(intent);
				}
			});
			btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_detail);

		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// A coin flip picks which button is offered; recreating the activity flips again, so the
		// shown button may change.
		Random rnd = new Random();
		if (rnd.nextBoolean()) {
			addBolSuggestionsButton();
		} else {
			addBolDealsButton();
		}
		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity using a fragment transaction.
			Bundle arguments = new Bundle();
			// The "ad" extra is handed to the fragment unchanged under the same key.
			arguments.putSerializable("ad", getIntent().getSerializableExtra("ad"));
			Fragment fragment = new AdDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ad_detail_container, fragment)
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up behaves like Back instead of starting a parent activity.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
