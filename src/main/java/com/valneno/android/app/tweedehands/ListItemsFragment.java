/*
 * Shows every stored search result as a two-line list row. onCreate fetches the shared database
 * instance first, and onActivityCreated, which runs after it, reads all results and wraps them in
 * a TwoLineItemAdapter.
 */
package com.valneno.android.app.tweedehands;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import app.model.ListItem;

import storage.AdDatabase;

import java.util.List;

public class ListItemsFragment extends ListFragment {
	/**
	 * Stays null until onCreate runs, so it is only read from later lifecycle callbacks.
	 */
	private AdDatabase repository = null;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        List<ListItem> results = repository.getAllSearchResults();
        // simple_list_item_2 is a system supplied layout for two-line list items.
    	setListAdapter(new TwoLineItemAdapter(this.getActivity(), android.R.layout.simple_list_item_2, results));
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get a repository instance.
        repository = AdDatabase.getInstance(getContext());
	}
}
