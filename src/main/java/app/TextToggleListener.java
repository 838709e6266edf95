/*
 * Keeps the dock text colour picker, text size and text shadow enabled only while the dock text
 * switch is on and the custom dock text colour flag is stored as true.
 */
package app;

import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

import projekt.launcher.views.SeekbarPreference;

/** The dock icon text switch: the text colour, size and shadow follow it. */
public final class TextToggleListener implements Preference.OnPreferenceChangeListener {
    private final DockIconTextFragment fragment;
    private final SeekbarPreference textSize;
    private final SwitchPreferenceCompat textShadow;

    public TextToggleListener(DockIconTextFragment fragment, SwitchPreferenceCompat enableDockIconText,
                              SeekbarPreference textSize, SwitchPreferenceCompat textShadow) {
        this.fragment = fragment;
        this.textSize = textSize;
        this.textShadow = textShadow;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The flag is read from the fragment's stored preferences, not from a switch on screen.
        // With no stored flag it counts as false, so turning the text switch on leaves all three
        // entries disabled.
        boolean on = (Boolean) newValue
                && fragment.prefs.getBoolean("pref_enable_custom_dock_icon_text_color", false);
        fragment.colorPicker.setEnabled(on);
        textSize.setEnabled(on);
        textShadow.setEnabled(on);
        return true;
    }
}
