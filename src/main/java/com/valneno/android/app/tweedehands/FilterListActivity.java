/*
 * Lets the user choose filter values for one category's facets and returns those choices to the
 * caller. startLoading reads the caller's earlier filters and the category from the intent.
 * FacetLoadTask then fetches the facets off the UI thread behind a progress dialog, and showFacets
 * fills the list with them. Tapping a facet opens a dialog, and its choices go through
 * applySelection into the shared filters map and the matching adapter row. Pressing back or the up
 * button returns that map, wrapped in a SearchFilter, as the activity result.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SearchCriteria;
import app.model.SearchFilter;

import com.valneno.android.app.tweedehands.mp.AttributeGroup;
import com.valneno.android.app.tweedehands.mp.Facet;

import util.SearchResultFetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FilterListActivity extends AppCompatActivity implements FacetAdapter.FacetClickListener
{

	/**
	 * Fetches the facets for one category. onPreExecute and onPostExecute run on the UI thread
	 * around the background fetch and share the activity's progressDialog field.
	 */
	private class FacetLoadTask extends AsyncTask<Void, Void, List<Facet>>
	{
		private final String categoryId;
		private final SearchResultFetcher fetcher;

		private FacetLoadTask(String categoryId)
		{
			this.categoryId = categoryId;
			this.fetcher = new SearchResultFetcher(FilterListActivity.this);
		}

		@Override
		protected List<Facet> doInBackground(Void... params)
		{
			// The criteria carry only the category id and no other search terms.
			SearchCriteria criteria = new SearchCriteria();
			criteria.setCategoryId(this.categoryId);
			return this.fetcher.getFacets(FilterListActivity.this, criteria);
		}

		@Override
		protected void onPostExecute(List<Facet> result)
		{
			// showFacets ignores a null or empty result, so the dialog is still dismissed and the
			// list stays empty.
			showFacets(result);
			dismissProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			// The two trailing flags make the dialog indeterminate and cancelable.
			progressDialog = ProgressDialog.show(FilterListActivity.this,
					getText(R.string.retrieveFilters), getText(R.string.pleaseWait),
					true, true);

			super.onPreExecute();
		}
	}

	@Nullable
	private RecyclerView recyclerView = null;
	@Nullable
	private ProgressDialog progressDialog = null;
	/**
	 * Maps a facet key to its chosen attribute groups. It starts empty, may be replaced by the
	 * caller's filters in startLoading, and is the value handed back in onBackPressed.
	 */
	@NonNull
	private Map<String, List<AttributeGroup>> filters = new HashMap<>();

	private void dismissProgressDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Keeps the groups whose index is set, in facet order, and replaces any earlier entry for the
	 * key. For example, with three groups and selection [true,false,true] the key maps to groups 0
	 * and 2. An all-false selection stores an empty list rather than removing the key.
	 */
	private void applySelection(@NonNull Facet facet, @NonNull boolean[] selection)
	{
		List<AttributeGroup> attributeGroups = new ArrayList<>();
		for (int i = 0; i < selection.length; i++)
		{
			if (selection[i])
			{
				attributeGroups.add(facet.attributeGroup.get(i));
			}
		}
		filters.put(facet.key, attributeGroups);
		updateAdapter(facet.key, attributeGroups);
	}

	private void startLoading()
	{
		setupRecyclerView();

		if (getIntent() != null)
		{
			if (getIntent().hasExtra("filters"))
			{
				// Replaces the default empty map, so selections passed in by the caller show up
				// again on this screen.
				SearchFilter searchFilter = (SearchFilter) getIntent().getSerializableExtra("filters");
				if (searchFilter != null)
				{
					filters = searchFilter.getAttributes();
				}
			}

			String categoryId = getIntent().getStringExtra("categoryId");
			if (categoryId != null)
			{
				new FacetLoadTask(categoryId).execute();
			}
			else
			{
				// Without a category no facets can be fetched, so only a notice is shown.
				Toast.makeText(this, R.string.noFilterResults, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Fills selection in place. Each facet group found in the stored list for this key is marked
	 * true, matched through List.contains and so through AttributeGroup's equals. Stored groups
	 * that the facet no longer offers are ignored.
	 */
	private void restoreSelection(@NonNull Facet facet, @NonNull boolean[] selection)
	{
		// Check the values that are selected
		if (filters.containsKey(facet.key))
		{
			List<AttributeGroup> groups = filters.get(facet.key);
			if (groups != null)
			{
				for (int i = 0; i < facet.attributeGroup.size(); i++)
				{
					if (groups.contains(facet.attributeGroup.get(i)))
					{
						selection[i] = true;
					}
				}
			}
		}
	}

	private void showFacets(List<Facet> facets)
	{
		if (facets == null || facets.isEmpty())
		{
			return;
		}

		// The adapter must be set before the loop below, because updateAdapter reads it back from
		// the RecyclerView.
		recyclerView.setAdapter(new FacetAdapter(this, facets));

		// Restore existing selections by updating the individual adapters to show their selections
		if (filters != null)
		{
			filters.forEach(this::updateAdapter);
		}
	}

	private void onSingleChoiceClick(@NonNull boolean[] selection, @NonNull Facet facet, DialogInterface dialog,
									   int which) {
		// when one item is selected, deselect all others
		Arrays.fill(selection, false);
		// setItems closes the dialog on a tap, so the single choice is applied at once with no OK
		// button. Tapping item 1 of three gives [false,true,false].
		selection[which] = true;

		applySelection(facet, selection);
	}

	private static void onMultiChoiceClick(DialogInterface dialog, int which, boolean isChecked) {
		// not implemented
	}

	/**
	 * The dialog writes each check change into the same array that was passed to
	 * setMultiChoiceItems, so this reads the final state. Cancel leaves filters untouched.
	 */
	private void onPositiveClick(@NonNull Facet facet, @NonNull boolean[] selection, DialogInterface dialog,
								 int which) {
		applySelection(facet, selection);
	}

	private static void onNegativeClick(DialogInterface dialog, int which) {
		// do nothing
	}

	private void setupRecyclerView()
	{
		recyclerView = findViewById(R.id.filter_list);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(llm);
	}

	private void showFacetDialog(@NonNull Facet facet)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int itemCount = facet.attributeGroup.size();
		CharSequence[] keyItems = new CharSequence[itemCount];

		for (int i = 0; i < facet.attributeGroup.size(); i++)
		{
			keyItems[i] = facet.attributeGroup.get(i).attributeValueKey;
		}

		// Built fresh for each dialog and prefilled from filters, so edits made in a cancelled
		// dialog are discarded.
		boolean[] selection = new boolean[itemCount];
		restoreSelection(facet, selection);

		if (facet.singleSelect)
		{
			builder.setItems(keyItems, (dialog, which) -> onSingleChoiceClick(selection, facet, dialog, which));
		}
		else
		{
			builder.setMultiChoiceItems(keyItems, selection, (dialog, which, isChecked) -> onMultiChoiceClick(dialog, which, isChecked));

			// Set the button listeners for multiple selects
			builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onPositiveClick(facet, selection, dialog, which));
		}
		builder.setTitle(facet.label);
		// Once the dialog has been constructed, add the buttons and show it
		builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onNegativeClick(dialog, which));
		builder.create().show();
	}


	private void updateAdapter(String key, List<AttributeGroup> attributeGroups)
	{
		// Precondition: showFacets has already set a FacetAdapter. requireNonNull throws if no
		// adapter is set.
		FacetAdapter adapter = (FacetAdapter) Objects.requireNonNull(recyclerView.getAdapter());
		adapter.updateAttributeGroups(key, attributeGroups);
	}

	@Override
	public void onFacetClick(@NonNull Facet facet)
	{
		showFacetDialog(facet);
	}

	@Override
	public void onBackPressed()
	{
		// The result is RESULT_OK with the whole filters map, whether or not anything changed.
		Intent resultIntent = new Intent();
		SearchFilter searchFilter = new SearchFilter();
		searchFilter.setAttributes(filters);
		resultIntent.putExtra("filters", searchFilter);
		setResult(Activity.RESULT_OK, resultIntent);

		super.onBackPressed();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_filter_list);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle(getTitle());

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		startLoading();

	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		int id = item.getItemId();
		if (id == android.R.id.home)
		{
			// The up button takes the same path as back, so the filters are returned either way.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
