package app;

import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

/**
 * Time can be turned off only while date stays on, so the clock line never goes empty.
 */
public class ShowTimeChangeListener implements Preference.OnPreferenceChangeListener {
    public final SmartspacePreferencesFragment fragment;
    public final SwitchPreferenceCompat showTime;
    public final SwitchPreferenceCompat showDate;

    public ShowTimeChangeListener(SmartspacePreferencesFragment fragment, SwitchPreferenceCompat showTime,
                                  SwitchPreferenceCompat showDate) {
        this.fragment = fragment;
        this.showTime = showTime;
        this.showDate = showDate;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        return (Boolean) newValue || showDate.isChecked();
    }
}
