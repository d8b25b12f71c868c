/*
 * Lists the favorite ads, loaded on a background thread from getFavorites() once the base list is
 * ready and again on each reload. The thread stores the list in ads and posts message 1 to the
 * main-thread handler. The handler dismisses the progress dialog and rebuilds the adapter, layout
 * manager and title. The ads field is therefore written by the loader thread and read on the UI
 * thread.
 */
package com.valneno.android.app.tweedehands;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.Ad;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class FavoritesAdListActivity extends BaseAdListActivity {
	private List<Ad> ads = null;
	private ProgressDialog progressDialog = null;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Only message 1, sent after a successful load, rebuilds the list; otherwise only the
			// dialog is closed.
			if (msg != null && msg.what == 1) {
				refreshLayout();
			}
		}
	};

	private void loadFavorites() {
		progressDialog = ProgressDialog.show(FavoritesAdListActivity.this, getText(R.string.retrieveAds),
				getText(R.string.pleaseWait), true, true);
		new Thread() {
			@Override
			public void run() {
				try {
					ads = getFavorites().getFavoriteAds();
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					progressDialog.dismiss();
				}
			}
		}.start();

	}

	private void setGridLayout() {
		GridLayoutManager glm = new GridLayoutManager(this, getResources().getInteger(R.integer.column_number));
		getRecyclerView().setLayoutManager(glm);
	}

	private void setListLayout() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		getRecyclerView().setLayoutManager(layoutManager);
	}

	@Override
	protected void reload() {
		loadFavorites();
	}

	@Override
	protected List<Ad> getAds() {
		return ads;
	}

	@Override
	protected void onAdListReady() {
		super.onAdListReady();
		loadFavorites();
	}

	@Override
	protected void refreshLayout() {
		super.refreshLayout();
		// Before the first load finishes ads is null, so an empty adapter keeps the title's item
		// count at 0.
		if (ads != null) {
			getRecyclerView().setAdapter(createAdapter(ads));
		} else {
			getRecyclerView().setAdapter(createAdapter(new ArrayList<Ad>()));
		}
		switch (getViewMode()) {
			case GRID:
				setGridLayout();
				break;
			case LIST:
				setListLayout();
				break;
		}
		updateTitle();
	}

	protected void updateTitle() {
		setTitle(MessageFormat.format(getString(R.string.favoritesTitle), getRecyclerView().getAdapter().getItemCount()));

	}
}
