/*
 * Forwards a tap in the calendar-app picker dialog to
 * SmartspacePreferencesFragment.onCalendarAppPicked. It passes the dialog and the tapped index
 * along with the fragment, adapter and preference captured at construction.
 */
package app;

import android.content.DialogInterface;
import android.support.v7.preference.Preference;

public class CalendarAppPickListener implements DialogInterface.OnClickListener {
    public final SmartspacePreferencesFragment fragment;
    public final AppListAdapter adapter;
    public final Preference preference;

    public CalendarAppPickListener(SmartspacePreferencesFragment fragment, AppListAdapter adapter,
                                   Preference preference) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SmartspacePreferencesFragment.onCalendarAppPicked(fragment, adapter, preference, dialog, which);
    }
}
