/*
 * Supplies SuggestionsView with the gallery and item layouts and the search-criteria id for
 * suggestions shown in the ad list. The id comes from the hosting Activity's intent when the
 * context is an Activity. Otherwise it comes from the stored "lastJob" preference.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import app.model.SearchCriteria;

public class AdListSuggestionsView extends SuggestionsView {
    public AdListSuggestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getGalleryLayoutId() {
        return R.layout.adlist_suggestions_gallery;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adlist_suggestions_view_gallery_item;
    }

    /**
     * From an Activity, uses the "searchCriteria" extra's id, or 0 without that
     * extra; otherwise the "lastJob" preference, -1 if unset.
     */
    @Override
    protected int getSearchCriteriaId() {
        // Kept as a boxed Integer so that an id assigned as null here is mapped to 0 by the return
        // below.
        Integer searchCriteriaId = 0;
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            Intent intent = activity.getIntent();
            if (intent != null) {
                if (intent.hasExtra("searchCriteria")) {
                    SearchCriteria sc = (SearchCriteria) intent.getSerializableExtra("searchCriteria");
                    searchCriteriaId = sc.getId();
                }
            }
        } else {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            searchCriteriaId = pref.getInt("lastJob", -1);
        }

        return searchCriteriaId != null ? searchCriteriaId : 0;
    }
}
