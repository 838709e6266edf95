/*
 * Preference change listener that hands an events switch change, together with the time and date
 * switches, a calendar event loader and the calendar events entry, to
 * SmartspacePreferencesFragment.onShowEventsChanged. The returned boolean decides whether the new
 * value is stored. All of these are captured at construction, so they must be the same objects the
 * screen shows.
 */
package app;

import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

public class SmartspaceEventsChangeListener implements Preference.OnPreferenceChangeListener {
    public final SmartspacePreferencesFragment fragment;
    public final SwitchPreferenceCompat showTime;
    public final SwitchPreferenceCompat showDate;
    public final CalendarEventLoader loader;
    public final Preference calendarEventsPref;

    public SmartspaceEventsChangeListener(SmartspacePreferencesFragment fragment, SwitchPreferenceCompat showTime,
                                          SwitchPreferenceCompat showDate, CalendarEventLoader loader,
                                          Preference calendarEventsPref) {
        this.fragment = fragment;
        this.showTime = showTime;
        this.showDate = showDate;
        this.loader = loader;
        this.calendarEventsPref = calendarEventsPref;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        return SmartspacePreferencesFragment.onShowEventsChanged(fragment, showTime, showDate, loader,
                calendarEventsPref, pref, newValue);
    }
}
