package com.valneno.android.app.tweedehands;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Objects;

/**
 * Activity that presents the application settings in a {@link SettingsFragment}.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static final Preference.OnPreferenceChangeListener summaryUpdater = SettingsActivity::updateSummary;

    /**
     * List preferences show the entry label of the value. A value that is not among the entries,
     * such as the empty default, clears the summary. Other preferences show the raw string.
     */
    private static boolean updateSummary(Preference preference, Object newValue) {
        String stringValue = newValue.toString();
        CharSequence summary = stringValue;
        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(stringValue);

            // Set the summary to reflect the new value.
            summary = index >= 0 ? listPreference.getEntries()[index] : null;
        }

        preference.setSummary(summary);

        // Returning true lets the new value be stored.
        return true;
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #summaryUpdater
     */
    private static void bindSummary(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(summaryUpdater);

        // Trigger the listener immediately with the preference's
        // current value.
        summaryUpdater.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment(), "Settings")
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Static, so one checker is shared by all instances and replaced each time
         * onCreatePreferences runs.
         */
        private static PurchaseChecker subscriptionManager;

        private static void updateSubscriptionPrefs(SettingsFragment fragment) {

            // Either purchase is enough to show both preferences.
            boolean isSubscriber = subscriptionManager.hasActivePurchase("tweedehands.subscription.basic") ||
                    subscriptionManager.hasActivePurchase("tweedehands.subscription.ultimate");

            Preference showSuggestionsPref = fragment.getPreferenceScreen().findPreference("showSuggestions");
            Preference openAdsInAppPref = fragment.getPreferenceScreen().findPreference("openAdInApp");

            if (isSubscriber) {
                if (showSuggestionsPref != null) {
                    showSuggestionsPref.setVisible(true);
                }
                if (openAdsInAppPref != null) {
                    openAdsInAppPref.setVisible(true);
                }
            } else {
                // Not a subscriber, hide suggestion preferences
                if (showSuggestionsPref != null) {
                    showSuggestionsPref.setVisible(false);
                }
                if (openAdsInAppPref != null) {
                    openAdsInAppPref.setVisible(false);
                }
            }
        }

        private void refreshPrefs() {
            updateSubscriptionPrefs(this);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            Preference connectionTypePreference = findPreference("connectionType");
            // Fails at once if the preference XML lacks this key, instead of failing later inside
            // bindSummary.
            Objects.requireNonNull(connectionTypePreference);
            bindSummary(connectionTypePreference);

            Preference notificationFeedbackPreference = findPreference("notificationFeedback");
            Objects.requireNonNull(notificationFeedbackPreference);
            bindSummary(notificationFeedbackPreference);

            // refreshPrefs runs when the purchase state is known. Until then, the preferences keep
            // the visibility set in the XML.
            subscriptionManager = new PurchaseChecker(getContext(), this::refreshPrefs);
        }
    }
}
