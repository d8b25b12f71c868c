package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model.ListItem;

import java.util.List;

/**
 * Adapter that shows each ListItem as two lines: the search name above, then the number of results
 * and the time joined as "results | time".
 */
public class TwoLineItemAdapter extends ArrayAdapter<ListItem> {

    public TwoLineItemAdapter(Context context, int resource, List<ListItem> items) {
        super(context, resource, items);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // The context must be an Activity, or this cast throws. A fresh row is inflated on every
        // call and convertView is never reused.
        View row = ((Activity) getContext()).getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        ListItem item = getItem(position);

        TextView text1 = row.findViewById(android.R.id.text1);
        text1.setBackgroundColor(Color.WHITE);
        text1.setTextColor(Color.BLACK);
        text1.setText(item.getScName());

        TextView text2 = row.findViewById(android.R.id.text2);
        text2.setBackgroundColor(Color.WHITE);
        text2.setTextColor(Color.GRAY);
        // String concatenation turns a null result count or time into the text "null" rather than
        // failing.
        text2.setText(item.getNumberOfResults() + " | " + item.getTime());

        return row;
    }
}
