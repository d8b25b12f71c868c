/*
 * Looks up the main category by the int extra "categoryId" through CategoryLookup and lists its
 * subcategories; a tap returns the chosen Subcategory with "categoryType" set to "categoryTypeSub"
 * as an OK result.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.model.Category;
import app.model.Subcategory;

import util.CategoryLookup;

/**
 * Lists the subcategories of the main category passed as "categoryId". A tap returns the
 * subcategory to the caller.
 */
public class SubCategoryListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives id 0, which is then looked up like any other id.
		Category category = CategoryLookup.getInstance(this).getCategory(getIntent().getIntExtra("categoryId", 0));
		// An id unknown to CategoryLookup gives null, and then no adapter is set.
		if (category != null) {
			setListAdapter(new CategoryAdapter2(this, android.R.layout.simple_list_item_1, category.getSubcategories()));
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("subCategory", (Subcategory) getListAdapter().getItem(position));
		intent.putExtra("categoryType", "categoryTypeSub");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
