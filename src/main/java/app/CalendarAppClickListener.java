/*
 * Hands a click on the calendar-app entry to SmartspacePreferencesFragment.onCalendarAppClicked.
 * The boolean it returns tells the preference framework whether the click was handled.
 */
package app;

import android.support.v7.preference.Preference;

public class CalendarAppClickListener implements Preference.OnPreferenceClickListener {
    public final SmartspacePreferencesFragment fragment;

    public CalendarAppClickListener(SmartspacePreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        return SmartspacePreferencesFragment.onCalendarAppClicked(fragment, pref);
    }
}
