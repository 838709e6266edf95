/*
 * Enables or disables the dock's icon and text entries whenever the custom dock switch flips. The
 * text colour picker, text size and text shadow need both the new switch value and the dock text
 * switch to be checked. The text switch, icon size and colour toggle follow the new value alone.
 * The change is always accepted.
 */
package app;

import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

import projekt.launcher.views.SeekbarPreference;

/** The custom dock switch: every other dock entry follows it, the text ones also the text switch. */
public final class TextColorToggleListener implements Preference.OnPreferenceChangeListener {
    private final DockIconTextFragment fragment;
    private final SwitchPreferenceCompat enableDockIconText;
    private final SeekbarPreference textSize;
    private final SeekbarPreference iconSize;
    private final SwitchPreferenceCompat textShadow;
    private final SwitchPreferenceCompat colorToggle;

    public TextColorToggleListener(DockIconTextFragment fragment, SwitchPreferenceCompat enableDockIconText,
                                   SwitchPreferenceCompat enableCustomIconText, SeekbarPreference textSize,
                                   SeekbarPreference iconSize, SwitchPreferenceCompat textShadow,
                                   SwitchPreferenceCompat colorToggle) {
        this.fragment = fragment;
        this.enableDockIconText = enableDockIconText;
        this.textSize = textSize;
        this.iconSize = iconSize;
        this.textShadow = textShadow;
        this.colorToggle = colorToggle;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value is assumed to be a Boolean, as a switch preference delivers.
        boolean on = (Boolean) newValue;
        // Example: the switch is turned on while the text switch is off. textOn is then false, so
        // the colour picker, text size and shadow stay disabled, while the icon size, colour
        // toggle and the text switch itself become enabled.
        boolean textOn = on && enableDockIconText.isChecked();
        fragment.colorPicker.setEnabled(textOn);
        textSize.setEnabled(textOn);
        enableDockIconText.setEnabled(on);
        iconSize.setEnabled(on);
        textShadow.setEnabled(textOn);
        colorToggle.setEnabled(on);
        return true;
    }
}
