package app;

import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceFragmentCompat;

import projekt.launcher.App;

/**
 * The project's preference screen base: it listens to changes of the settings file while it
 * exists, so that subclasses can react to them.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onDestroy() {
        App.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
