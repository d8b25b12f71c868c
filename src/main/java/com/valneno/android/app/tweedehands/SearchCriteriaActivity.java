/*
 * Base activity for viewing and editing one search criteria held by a SearchCriteriaDetailFragment
 * in searchcriteria_detail_container. Saving runs from the options menu: prices are validated, a
 * dialog asks for a name, then the criteria is inserted or updated in AdDatabase and subclasses
 * are told through onSearchCriteriaSaved. The search item opens AdListActivity with the current
 * criteria. The repository is set in onCreate, so saving needs onCreate to have run.
 */
package com.valneno.android.app.tweedehands;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import storage.AdDatabase;

import app.model.SearchCriteria;

import util.PriceValidator;

/**
 * An activity representing a single SearchCriteria item, allowing
 * editing its properties.
 */
public abstract class SearchCriteriaActivity extends AppCompatActivity {

    private AdDatabase repository = null;

    private SearchCriteria getSelectedSearchCriteria() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.searchcriteria_detail_container);
        // The container must hold a SearchCriteriaDetailFragment, otherwise the cast throws
        // ClassCastException, and with no fragment at all the call below throws
        // NullPointerException.
        SearchCriteriaDetailFragment detailFragment = (SearchCriteriaDetailFragment) fragment;
        return detailFragment.getSearchCriteria();
    }

    private void saveSearchCriteria() {
        SearchCriteria selectedSearchCriteria = getSelectedSearchCriteria();

        // A null or empty name becomes "", which the dialog below falls back to when there is no
        // display name.
        if (TextUtils.isEmpty(selectedSearchCriteria.getName())) {
            selectedSearchCriteria.setName("");
        }

        // With invalid prices only a toast is shown and nothing is saved.
        if (!PriceValidator.isValid(selectedSearchCriteria.getMinPrice(), selectedSearchCriteria.getMaxPrice())) {
            Toast.makeText(this, getText(R.string.invalidPrice), Toast.LENGTH_LONG).show();
        } else {
            showNameDialog(selectedSearchCriteria);
        }
    }

    private void showNameDialog(SearchCriteria selectedSearchCriteria) {
        AlertDialog.Builder nameDialog = new AlertDialog.Builder(this);

        @SuppressLint("InflateParams")
        EditText nameField = (EditText) getLayoutInflater().inflate(R.layout.name, null);

        // The field is prefilled with the display name, or with the name when the display name is
        // empty.
        if (!TextUtils.isEmpty(selectedSearchCriteria.getDisplayName())) {
            nameField.setText(selectedSearchCriteria.getDisplayName());
        } else {
            nameField.setText(selectedSearchCriteria.getName());
        }

        nameDialog.setView(nameField);
        nameDialog.setTitle(R.string.nameTitle);
        nameDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entered text is trimmed before saving; onSearchCriteriaSaved runs only after
                // OK, and cancelling leaves the criteria unsaved.
                String criteriaName = nameField.getText().toString().trim();
                saveWithName(criteriaName, selectedSearchCriteria);
                onSearchCriteriaSaved(selectedSearchCriteria);
            }
        });

        nameDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        nameDialog.create().show();
    }

    private void saveWithName(String criteriaName, SearchCriteria searchCriteria) {
        searchCriteria.setName(criteriaName);

        // A null id marks a new criteria, and the id returned by the insert is stored on it, so a
        // second save updates it. Only an update of a criteria with notifications enabled
        // reschedules its search job.
        if (searchCriteria.getId() == null) {
            int searchCriteriaId = getRepository().insertSearchCriteria(searchCriteria);
            searchCriteria.setId(searchCriteriaId);
        } else {
            getRepository().updateSearchCriteria(searchCriteria);

            if (searchCriteria.isNotificationEnabled()) {
                SearchJobScheduler scheduler = new SearchJobScheduler();
                scheduler.applyAction(this, searchCriteria, SearchJobScheduler.JobAction.UPDATE);
            }
        }
    }

    protected void openAdList() {
        Intent intent = new Intent(this, AdListActivity.class);
        SearchCriteria searchCriteria = getSelectedSearchCriteria();

        if (searchCriteria != null) {
            intent.putExtra("searchCriteria", searchCriteria);
        }

        startActivity(intent);
    }

    protected abstract void onSearchCriteriaSaved(SearchCriteria searchCriteria);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = AdDatabase.getInstance(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(SearchCriteriaActivity.this);
        } else if (id == R.id.search) {
            openAdList();
        } else if (id == R.id.saveSearchCriteria) {
            saveSearchCriteria();
        } else {
            // Returning false lets other handlers process menu items not handled here.
            return false;
        }

        return true;
    }

    protected AdDatabase getRepository() {
        return this.repository;
    }
}
