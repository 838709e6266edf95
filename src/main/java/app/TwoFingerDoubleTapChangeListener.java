/*
 * Handles a change to the two-finger double-tap gesture list. The new value goes with the
 * pref_two_finger_double_tap_package key to the gestures fragment's setGestureAction, whose result
 * decides acceptance.
 */
package app;

import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import projekt.launcher.fragments.behaviour.GesturesFragment;

public class TwoFingerDoubleTapChangeListener implements Preference.OnPreferenceChangeListener {
    public final GesturesFragment fragment;
    public final ListPreference preference;

    public TwoFingerDoubleTapChangeListener(GesturesFragment fragment, ListPreference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The cast assumes the list's entry values are Strings.
        return fragment.setGestureAction(preference, "pref_two_finger_double_tap_package", (String) newValue);
    }
}
