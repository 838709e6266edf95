/*
 * Toggling the custom colour switch adds or removes the fragment's colour picker from a category.
 * The change is always accepted.
 */
package app;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;

/** Shows the dock icon text colour entry only while the custom colour toggle is on. */
public final class ToggleChangeListener implements Preference.OnPreferenceChangeListener {
    private final DockIconTextFragment fragment;
    private final PreferenceCategory category;

    public ToggleChangeListener(DockIconTextFragment fragment, PreferenceCategory category) {
        this.fragment = fragment;
        this.category = category;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Removing the entry hides it from the screen rather than greying it out. The same picker
        // instance from the fragment is added back each time the switch turns on.
        if ((Boolean) newValue) {
            category.addPreference(fragment.colorPicker);
        } else {
            category.removePreference(fragment.colorPicker);
        }
        return true;
    }
}
