/*
 * Shows ads with the list row layout and reuses all other behavior of AdListAdapter, whose
 * constructors it simply forwards to.
 */
package com.valneno.android.app.tweedehands;

import android.app.Activity;

import app.model.Ad;
import app.model.AdFilterCallback;

import java.util.Comparator;
import java.util.List;

public class AdListAdapter2 extends AdListAdapter {

	public AdListAdapter2(Activity activity, List<Ad> items) {
		super(activity, items);
	}

	public AdListAdapter2(Activity activity, List<Ad> items, Comparator<Ad> comparator, AdFilterCallback sortOrder) {
		super(activity, items, comparator, sortOrder);
	}

	/**
	 * Supplies the list row layout to the base adapter.
	 */
	@Override
	protected int getLayoutResId() {
		return R.layout.ad_list_content;
	}
}
