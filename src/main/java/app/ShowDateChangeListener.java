package app;

import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

/**
 * Date can be turned off only while time stays on, so the clock line never goes empty.
 */
public class ShowDateChangeListener implements Preference.OnPreferenceChangeListener {
    public final SmartspacePreferencesFragment fragment;
    public final SwitchPreferenceCompat showDate;
    public final SwitchPreferenceCompat showTime;

    public ShowDateChangeListener(SmartspacePreferencesFragment fragment, SwitchPreferenceCompat showDate,
                                  SwitchPreferenceCompat showTime) {
        this.fragment = fragment;
        this.showDate = showDate;
        this.showTime = showTime;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        return (Boolean) newValue || showTime.isChecked();
    }
}
