/*
 * Hands a click on the calendar events entry to
 * SmartspacePreferencesFragment.showCalendarEventsPicker. Its boolean result tells the preference
 * framework whether the click was handled.
 */
package app;

import android.support.v7.preference.Preference;

public class CalendarEventsClickListener implements Preference.OnPreferenceClickListener {
    public final SmartspacePreferencesFragment fragment;

    public CalendarEventsClickListener(SmartspacePreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        return SmartspacePreferencesFragment.showCalendarEventsPicker(fragment, pref);
    }
}
