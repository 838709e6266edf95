/*
 * Multi-choice listener for the calendar events dialog. Each toggle goes to the fragment's static
 * handler with the current selection set, the entries array, the dialog, the index of the tapped
 * entry and its new checked state.
 */
package app;

import android.content.DialogInterface;

import java.util.Set;

public class CalendarEventsChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final SmartspacePreferencesFragment fragment;
    public final Set<String> currentEvents;
    public final String[] eventEntries;

    public CalendarEventsChoiceListener(SmartspacePreferencesFragment fragment, Set<String> currentEvents,
                                        String[] eventEntries) {
        this.fragment = fragment;
        this.currentEvents = currentEvents;
        this.eventEntries = eventEntries;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        SmartspacePreferencesFragment.onCalendarEventToggled(fragment, currentEvents, eventEntries, dialog, which,
                isChecked);
    }
}
