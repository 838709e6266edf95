/*
 * Adapts the Preference change callback to PreferenceChangeHandler's static handler, passing the
 * owner given at construction and returning the handler's result unchanged.
 */
package app;

import android.support.v7.preference.Preference;

public final class PreferenceChangeForwarder implements Preference.OnPreferenceChangeListener {
    private final PreferenceChangeHandler owner;

    public PreferenceChangeForwarder(PreferenceChangeHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return PreferenceChangeHandler.handlePreferenceChange(this.owner, preference, newValue);
    }
}
