/*
 * Builds the SearchProvider used for searches. If default preferences hold a "dummy" key, its
 * value is instantiated by reflection as a class name; a class that cannot be found, accessed or
 * instantiated yields null. Otherwise a plain SearchProvider is returned.
 */
package com.valneno.android.app.tweedehands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import util.SearchProvider;

public final class SearchProviderFactory {
    public static SearchProvider createSearchProvider(Context c) {
        SearchProvider sp = null;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        if(settings.contains("dummy")) {
            try {
                sp = (SearchProvider) Class.forName(settings.getString("dummy", null)).newInstance();
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
        } else {
            sp = new SearchProvider();
        }
        return sp;
    }
}
