/*
 * Lists the top-level categories, sorted, and returns the user's choice to the caller. A long
 * press returns the main category itself. A normal tap opens SubCategoryListActivity with request
 * code 2, and a successful result from there is passed straight back. finishWithResult sets the
 * result on the parent activity when this one is embedded, otherwise on itself, and then finishes.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.Category;
import app.model.CategoryBase;

import util.CategoryLookup;

import java.util.Collections;
import java.util.List;

public class MainCategoryListActivity extends ListActivity {

	private void finishWithResult(Intent intent) {
		if (getParent() == null) {
			setResult(Activity.RESULT_OK, intent);
		} else {
			getParent().setResult(Activity.RESULT_OK, intent);
		}

		finish();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2 with RESULT_OK is passed on. A cancelled sub list leaves this list open.
        switch (requestCode) {
        case 2:
            if (resultCode == Activity.RESULT_OK) {
				finishWithResult(data);
            }
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Category> list = CategoryLookup.getInstance(this).getCategories();
        // A null list leaves the screen without an adapter. Collections.sort orders the returned
        // list in place by Category's natural order.
        if (list != null) {
	        Collections.sort(list);
	        setListAdapter(new CategoryAdapter(this, android.R.layout.simple_list_item_1, list));
	        getListView().setTextFilterEnabled(true);
	        final int grey = Color.LTGRAY;
	        getListView().setBackgroundColor(grey);
			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					Category category = (Category) getListView().getAdapter().getItem(position);
					final Intent intent = new Intent();
					intent.putExtra("category", category);
					// The category type extra is set only on this long-press path. The sub-list
					// path forwards whatever SubCategoryListActivity returned.
					intent.putExtra("categoryType", "categoryTypeCat");
					finishWithResult(intent);

					// Returning true consumes the long press, so no normal item click follows it.
					return true;
				}
			});
        }
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
       	CategoryBase category = (Category) getListAdapter().getItem(position);
        Intent intent = new Intent(this, SubCategoryListActivity.class);
        intent.putExtra("categoryId", category.getId());
        startActivityForResult(intent, 2);
	}
}
