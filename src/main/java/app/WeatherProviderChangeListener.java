/*
 * Passes a weather provider change to the smartspace fragment's static onWeatherProviderChanged.
 * The boolean it returns decides whether the new value is kept.
 */
package app;

import android.support.v7.preference.Preference;

public class WeatherProviderChangeListener implements Preference.OnPreferenceChangeListener {
    public final SmartspacePreferencesFragment fragment;

    public WeatherProviderChangeListener(SmartspacePreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        return SmartspacePreferencesFragment.onWeatherProviderChanged(fragment, pref, newValue);
    }
}
