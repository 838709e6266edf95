/*
 * One shared, stateless listener; newValue must be a CharSequence, such as a string from a list
 * entry, or the cast throws. Returning true stores it.
 */
package app;

import android.support.v7.preference.Preference;

/**
 * Shows the new value as the preference's summary.
 */
public class SummaryProviderListener implements Preference.OnPreferenceChangeListener {
    public static final SummaryProviderListener INSTANCE = new SummaryProviderListener();

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        pref.setSummary((CharSequence) newValue);
        return true;
    }
}
