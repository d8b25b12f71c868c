package com.valneno.android.app.tweedehands;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.model.SearchCriteria;

public class SearchCriteriaDetailActivity extends SearchCriteriaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchcriteria_detail);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // Passes -1 on to the fragment when the intent carries no criteria id.
            arguments.putInt("searchCriteriaId", getIntent().getIntExtra("searchCriteriaId", -1));

            SearchCriteriaDetailFragment fragment = new SearchCriteriaDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.searchcriteria_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchcriteria_toolbar, menu);

        // Shares the list toolbar menu and shows the save and search items only on this screen.
        menu.findItem(R.id.saveSearchCriteria).setVisible(true);
        menu.findItem(R.id.search).setVisible(true);
        return true;
    }

    @Override
    protected void onSearchCriteriaSaved(SearchCriteria searchCriteria) {
        // Navigate up to the search criteria list
        Intent intent = new Intent(this, SearchCriteriaListActivity.class);
        // Returns to the existing list instead of stacking a new one on top.
        navigateUpTo(intent);
    }
}
