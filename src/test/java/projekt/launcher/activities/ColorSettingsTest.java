/*
 * Checks that colour picks made in the settings screens reach both the stored preference and the
 * summary of the screen that opened the picker. pick opens a colour entry through
 * NavigationTest.tap, types a hex value into the ColorPickerDialog fragment and confirms. The test
 * then compares the picker's tag, made of the asking screen's class, a bar and an identifier, with
 * the screen in use. @After closes every settings activity that NavigationTest.open recorded.
 */
package projekt.launcher.activities;

import static org.junit.Assert.*;
import static projekt.launcher.activities.NavigationTest.*;

import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ColorPickerDialog;
import app.DockIconTextFragment;
import projekt.launcher.App;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ColorSettingsTest {

    @After
    public void close() {
        NavigationTest.closeOpened();
    }

    /** Taps a colour entry, types the colour into the picker and confirms; returns the picker's tag. */
    static String pick(SettingsActivity a, String entry, String hex) {
        tap(a, entry);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Scans all fragments and keeps the last ColorPickerDialog found; if there is none, picker
        // stays null and setting the hex text throws a NullPointerException.
        ColorPickerDialog picker = null;
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColorPickerDialog) picker = (ColorPickerDialog) f;
        }
        picker.hex.setText(hex);
        // The tag is read while the picker is still open, before the positive button is clicked.
        String tag = picker.getTag();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the pick reach the preference and its summary before the caller checks them.
        idle();
        return tag;
    }

    static boolean shown(SettingsActivity a, String text) {
        return find(a.findViewById(android.R.id.content), text) != null;
    }

    @Test
    public void picksGoByTagToTheScreenThatAsked() {
        SettingsActivity a = open(null);
        idle();
        tap(a, "Colors");
        // The hex "#123456" is stored as 0xFF123456, with full alpha added; the tag's identifier
        // "dock_background" differs from the stored key "pref_dock_background_color".
        assertEquals("PreferenceChangeHandler|dock_background", pick(a, "Dock background", "#123456"));
        assertEquals(0xFF123456, App.getPrefs().getInt("pref_dock_background_color", 0));
        assertTrue(shown(a, "#123456"));
        // Leaving Colors and opening it again must still show the picked value, so the summary is
        // expected to follow the saved pref and not only the fragment that was open.
        a.onBackPressed();
        idle();
        tap(a, "Colors");
        assertTrue(shown(a, "#123456"));
        a.onBackPressed();
        idle();

        // Three different screens are used so that the first part of the tag differs:
        // PreferenceChangeHandler, IconographyFragment and BasePreferenceFragment.
        tap(a, "Iconography");
        assertEquals("IconographyFragment|pref_draw_icon_shape_color_mode_color",
                pick(a, "Icon shape color", "#ABCDEF"));
        assertEquals(0xFFABCDEF, App.getPrefs().getInt("pref_draw_icon_shape_color_mode_color", 0));
        assertTrue(shown(a, "#ABCDEF"));
        a.onBackPressed();
        idle();

        tap(a, "Interface");
        tap(a, "Folder icon text");
        assertEquals("BasePreferenceFragment|folder_icon_text_color", pick(a, "Icon text color", "#111111"));
        assertEquals(0xFF111111, App.getPrefs().getInt("pref_custom_folder_icon_text_color", 0));
        assertTrue(shown(a, "#111111"));
    }

    @Test
    public void dockSwitchesEnableTheirEntries() {
        SettingsActivity a = open(null);
        idle();
        tap(a, "Interface");
        tap(a, "Dock");
        tap(a, "Dock icon text");
        // findVisibleFragment returns the Dock icon text screen just opened; its preferences are
        // kept to check their enabled state after each switch.
        DockIconTextFragment f = (DockIconTextFragment) a.findVisibleFragment();
        Preference iconSize = f.findPreference("pref_custom_dock_icon_size");
        Preference textSize = f.findPreference("pref_custom_dock_icon_text_size");
        assertFalse(iconSize.isEnabled());
        // The text color entry is absent, not merely disabled, until "Custom text color" is turned
        // on.
        assertNull(f.findPreference("pref_custom_dock_icon_text_color"));

        tap(a, "Customize dock icons");
        assertTrue(iconSize.isEnabled());
        tap(a, "Custom text color");
        // Turning "Custom text color" on inserts the fragment's colorPicker field as the
        // preference under that key.
        assertSame(f.colorPicker, f.findPreference("pref_custom_dock_icon_text_color"));
        assertEquals("BasePreferenceFragment|dock_icon_text_color", pick(a, "Icon text color", "#444444"));
        assertEquals(0xFF444444, App.getPrefs().getInt("pref_custom_dock_icon_text_color", 0));
        assertTrue(shown(a, "#444444"));

        tap(a, "Show icon text");
        // Turning "Show icon text" off disables both text size and the colour picker; turning it
        // on again re-enables both.
        assertFalse(textSize.isEnabled());
        assertFalse(f.colorPicker.isEnabled());
        tap(a, "Show icon text");
        assertTrue(textSize.isEnabled());
        assertTrue(f.colorPicker.isEnabled());

        tap(a, "Customize dock icons");
        // Turning "Customize dock icons" off disables all three dependants, including the Show
        // icon text switch itself.
        assertFalse(iconSize.isEnabled());
        assertFalse(textSize.isEnabled());
        assertFalse(f.findPreference("pref_enable_dock_icon_text").isEnabled());
        tap(a, "Custom text color");
        // After a further tap on "Custom text color", the same picker instance stays in the screen
        // and no new one is created.
        assertSame(f.colorPicker, f.findPreference("pref_custom_dock_icon_text_color"));
    }
}
