package com.valneno.android.app.tweedehands;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.Ad;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationListActivity extends BaseAdListActivity {

    /**
     * Filled on a worker thread in loadAds and read on the main thread once the handler runs;
     * saved and restored across recreation.
     */
    private List<Ad> ads = null;
    private ProgressDialog progressDialog = null;

    /**
     * Runs on the thread that created the activity, so the dialog and adapter are touched only
     * there; message 1 means loading finished.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (msg != null && msg.what == 1) {
                refreshLayout();
            }
        }

    };

    private void loadAds(final int criteriaId) {
        progressDialog = ProgressDialog.show(NotificationListActivity.this, getText(R.string.retrieveAds), getText(R.string.pleaseWait), true, true);

        new Thread() {

            @Override
            public void run() {
                try {
                    // Ads are read and then cleared for this criteria, so each batch is shown
                    // once; a reload before the next notification finds none and keeps the
                    // previous list.
                    if (getFavorites().hasUnreadAds(criteriaId)) {
                        ads = getFavorites().getUnreadAds(criteriaId);

                        getFavorites().markAdsRead(criteriaId);
                    }

                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    // Runs on the worker thread, and no message is sent, so the list is not
                    // refreshed after a failure.
                    progressDialog.dismiss();
                }
            }
        }.start();
    }

    private void setGridLayout() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.column_number));
        getRecyclerView().setLayoutManager(layoutManager);
    }

    private void setListLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        getRecyclerView().setLayoutManager(layoutManager);
    }

    @Override
    protected void reload() {
        refreshLayout();
    }

    @Override
    protected List<Ad> getAds() {
        return ads;
    }

    @Override
    protected void onAdListReady() {
        super.onAdListReady();

        if (getIntent() != null) {
            // Falls back to -1 when the extra is absent, which is still passed on as a criteria
            // id.
            int criteriaId = getIntent().getIntExtra("searchCriteriaId", -1);

            loadAds(criteriaId);
        }
    }

    @Override
    protected void refreshLayout() {
        super.refreshLayout();

        // A null list, from nothing loaded or no stored ads, still gets an empty adapter so the
        // title count can be read.
        if (ads != null) {
            getRecyclerView().setAdapter(createAdapter(ads));
        } else {
            getRecyclerView().setAdapter(createAdapter(new ArrayList<>()));
        }

        switch (getViewMode()) {
            case LIST:
                setListLayout();
                break;

            case GRID:
                setGridLayout();
                break;
        }

        updateTitle();
    }

    protected void updateTitle() {
        // The count comes from the adapter just set by refreshLayout, so that must run first.
        setTitle(MessageFormat.format(getString(R.string.notificationSearchCriteria), getRecyclerView().getAdapter().getItemCount()));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored before the superclass call so anything it triggers sees the saved ads.
        ads = (ArrayList<Ad>) savedInstanceState.getSerializable("adList");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("adList", (ArrayList<Ad>) ads);


        super.onSaveInstanceState(outState);
    }
}
