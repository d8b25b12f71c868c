/*
 * Lists subcategories by name and draws each row from a fixed layout, whatever resource id is
 * given to the constructor.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.Subcategory;
import app.model.CategoryBase;

import java.util.List;

public class CategoryAdapter2 extends ArrayAdapter<Subcategory> {

	public CategoryAdapter2(Context context, int resource, List<Subcategory> objects) {
		super(context, resource, objects);
	}

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The adapter's context must be an Activity; any other context makes this cast throw.
        final Activity activity = (Activity) getContext();
        // A new row is inflated on every call, and convertView is never reused.
        final View view = activity.getLayoutInflater().inflate(R.layout.category_list_item, parent, false);
        final CategoryBase item = getItem(position);
        final TextView text = view.findViewById(android.R.id.text1);
        text.setText(item.getName());

        return view;
    }
}
