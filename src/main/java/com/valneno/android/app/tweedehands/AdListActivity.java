/*
 * Shows search results for the Searchable passed in the launching intent's "searchCriteria" extra,
 * loading them page by page in an AsyncTask. onAdListReady reads the page-size and paid-ad
 * preferences, sets the layout, then starts the first AdLoadTask. Later loads are started by the
 * EndlessScrollListener when the user nears the end of the list. Each task fetches the next page
 * with SearchResultFetcher, appends the listings to ads and to the adapter, and advances the page
 * counter. The scroll listener and the task share the loading flag and the progress dialog, and
 * hideProgress clears both.
 */
package com.valneno.android.app.tweedehands;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Ad;
import app.model.SearchResults;
import app.model.Searchable;

import util.AppDefaults;
import util.SearchResultFetcher;

import java.text.MessageFormat;
import java.util.List;

public class AdListActivity extends BaseAdListActivity {
	/**
	 * Set when a scroll-triggered load starts and cleared only in hideProgress, so onLoadMore
	 * starts no second task while the one it started is still running.
	 */
	private boolean loading = false;
	private int page = 1;
	/**
	 * Results per page; replaced from the "numberOfResults" preference, parsed as an integer, in
	 * onAdListReady and onResume.
	 */
	private int pageSize = 30;
	private boolean showPaidAds = false;
	private List<Ad> ads = null;
	/**
	 * Paging state passed to and returned by the fetcher; null until the first task's constructor
	 * creates it, which also resets page to 1.
	 */
	private SearchResults pagedResult = null;
	private Searchable searchCriteria = null;
	private EndlessScrollListener scrollListener = null;
	private ProgressDialog progressDialog = null;

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		loading = false;
	}

	private void setGridLayout() {
		GridLayoutManager glm = new GridLayoutManager(this, getResources().getInteger(R.integer.column_number));
		getRecyclerView().setLayoutManager(glm);
		getRecyclerView().addOnScrollListener(createScrollListener(glm));
	}

	private void setListLayout() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		getRecyclerView().setLayoutManager(layoutManager);
		getRecyclerView().addOnScrollListener(createScrollListener(layoutManager));
	}

	/**
	 * Stores the listener in scrollListener so that onLoadMore and the AdLoadTask constructor can
	 * call resetState on it.
	 */
	private EndlessScrollListener createScrollListener(LinearLayoutManager layoutManager) {
		scrollListener = new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// Add more items to the RecyclerView

				if (!loading) {
					loading = true;
					scrollListener.resetState();
					new AdLoadTask().execute();
				}
			}
		};
		return scrollListener;
	}

	@Override
	protected void reload() {
		getRecyclerView().getAdapter().notifyDataSetChanged();
	}

	@Override
	protected List<Ad> getAds() {
		return ads;
	}

	@Override
	protected void onAdListReady() {
		super.onAdListReady();
		refreshLayout();
		pageSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("numberOfResults", "30"));
		showPaidAds = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showPaidAds", AppDefaults.DEFAULT_SHOW_PAID_ADS);
		if (getIntent() != null) {
			searchCriteria = (Searchable) getIntent().getSerializableExtra("searchCriteria");
			if (searchCriteria != null) {
				// Only the first page is requested here; later pages are requested by the scroll
				// listener.
				new AdLoadTask().execute();
			} else {
				Toast.makeText(this, R.string.noSearchResults, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void refreshLayout() {
		super.refreshLayout();
		switch (getViewMode()) {
			case GRID:
				setGridLayout();
				break;
			case LIST:
				setListLayout();
				break;
		}
	}

	/**
	 * The count comes from the adapter, so it covers every page loaded so far; it is called after
	 * each successful load.
	 */
	protected void updateTitle() {
		setTitle(MessageFormat.format(getString(R.string.adsTitle), getRecyclerView().getAdapter().getItemCount()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("numberOfResults", "30"));
		showPaidAds = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showPaidAds", AppDefaults.DEFAULT_SHOW_PAID_ADS);
	}

	private class AdLoadTask extends AsyncTask<Void, Void, SearchResults> {
		private SearchResultFetcher loader;

		public AdLoadTask() {
			if (scrollListener != null) {
				scrollListener.resetState();
			}
			loader = new SearchResultFetcher(AdListActivity.this);
			// On the first task pagedResult is null, so paging starts at page 1 with the current
			// pageSize; later tasks reuse the state stored by the previous task.
			if (pagedResult == null) {
				pagedResult = new SearchResults();
				pagedResult.setPageSize(pageSize);
				page = 1;
			}
		}

		@Override
		protected SearchResults doInBackground(Void... params) {
			return loader.fetch(AdListActivity.this, pagedResult, searchCriteria, showPaidAds);
		}

		@Override
		protected void onCancelled() {
			hideProgress();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(SearchResults results) {
			// A null result or null listings leaves the list and paging as they were, but the
			// progress dialog is still hidden below.
			if (results != null && results.getListings() != null) {
				if (ads == null) {
					ads = results.getListings();
				} else {
					ads.addAll(results.getListings());
				}
				pagedResult = results;
				pagedResult.setPageSize(pageSize);
				// An empty page marks the results as not loaded and leaves page unchanged.
				// Example: after a first page of 30 listings, page goes from 1 to 2 and is stored
				// in pagedResult for the next fetch.
				if (results.getListings().size() > 0) {
					page++;
					pagedResult.setPage(page);
					pagedResult.setLoaded(true);
				} else {
					pagedResult.setLoaded(false);
				}
				// The first successful page creates the adapter over ads itself; later pages pass
				// only the new listings to addItems.
				if (getRecyclerView().getAdapter() == null) {
					getRecyclerView().setAdapter(createAdapter(ads));
				} else {
					((AdListAdapter) getRecyclerView().getAdapter()).addItems(results.getListings());
				}
				getRecyclerView().getAdapter().notifyDataSetChanged();
				updateTitle();
			}
			hideProgress();
			super.onPostExecute(results);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(AdListActivity.this, getText(R.string.retrieveAds), getText(R.string.pleaseWait), true, true);
			super.onPreExecute();
		}
	}
}
