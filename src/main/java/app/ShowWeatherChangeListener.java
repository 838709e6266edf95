/*
 * Forwards a weather switch change to SmartspacePreferencesFragment.onWeatherEnabledChanged; its
 * boolean result decides whether the new value is stored.
 */
package app;

import android.support.v7.preference.Preference;

public class ShowWeatherChangeListener implements Preference.OnPreferenceChangeListener {
    public final SmartspacePreferencesFragment fragment;

    public ShowWeatherChangeListener(SmartspacePreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        return SmartspacePreferencesFragment.onWeatherEnabledChanged(fragment, pref, newValue);
    }
}
