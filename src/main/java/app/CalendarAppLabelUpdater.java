/*
 * Runnable that puts the captured label into the preference's summary whenever it runs, so the
 * update can be posted and run later.
 */
package app;

import android.support.v7.preference.Preference;

public class CalendarAppLabelUpdater implements Runnable {
    public final Preference preference;
    public final String label;

    public CalendarAppLabelUpdater(Preference preference, String label) {
        this.preference = preference;
        this.label = label;
    }

    @Override
    public void run() {
        preference.setSummary(label);
    }
}
