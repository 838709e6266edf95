package app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;

/**
 * The project's preference screen base: it listens to changes of the settings file while it
 * exists, so that subclasses can react to them. An entry naming a fragment opens that screen.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    /** A theme changed on the shown screen that holds it asks the settings to rebuild themselves. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_launcher_theme".equals(key) && isVisible() && findPreference(key) != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent(SettingsReloadReceiver.ACTION));
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        if (preference.getFragment() == null) {
            return super.onPreferenceTreeClick(preference);
        }
        SettingsActivity.showFragment((SettingsActivity) getActivity(),
                Fragment.instantiate(getContext(), preference.getFragment()));
        return true;
    }

    @Override
    public void onDestroy() {
        App.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
