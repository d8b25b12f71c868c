/*
 * Supplies the layouts for the main screen's suggestions gallery and takes its search criteria id
 * from the "lastJob" preference.
 */
package com.valneno.android.app.tweedehands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

public class MainSuggestionsView extends SuggestionsView
{
    public MainSuggestionsView(final Context context, final AttributeSet attrs)
    {
		super(context, attrs);
    }

	@Override protected int getItemLayoutId()
	{
		return R.layout.main_suggestions_view_gallery_item;
	}

	@Override protected int getGalleryLayoutId()
	{
		return R.layout.main_suggestions_gallery;
	}

	@Override
	protected int getSearchCriteriaId()
	{
		final Context context = getContext();
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns -1 when no "lastJob" value has been stored.
		return sp.getInt("lastJob", -1);
	}
}
