/*
 * Fills a list with category names, greying out and disabling the entry of any category whose
 * count is zero.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.Category;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<Category> {

    public CategoryAdapter(Context context, int resource, List<Category> categories) {
        super(context, resource, categories);
    }

    @Override
    public @androidx.annotation.NonNull View getView(int position, View convertView, @androidx.annotation.NonNull ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused; getContext() must be
        // an Activity for this cast to work.
        View row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.category_list_item, parent, false);
        Category category = getItem(position);

        // The category_list_item layout must provide a TextView with id android.R.id.text1.
        TextView textView = row.findViewById(android.R.id.text1);

        // Empty categories are greyed out and disabled
        if (category.getCount() == 0) {
            textView.setBackgroundColor(Color.DKGRAY);
            textView.setTextColor(Color.WHITE);
            textView.setEnabled(false);
        }

        textView.setText(category.getName());

        return row;
    }
}
