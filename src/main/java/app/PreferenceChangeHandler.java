/*
 * Builds the colours settings screen from its XML resource, gives the theme entry a forwarding
 * change listener and makes each colour entry open a picker. Each pick is tagged with this class's
 * simple name, a bar and a short name, so the answer can be traced to its entry. updateColor then
 * writes the chosen colour to the app's shared preferences and repaints that entry. The twelve
 * fields hold the colour entries found at creation, so they are null until onCreatePreferences has
 * run.
 */
package app;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;

/** The colours screen: the launcher theme and the colour entries, each picked under "PreferenceChangeHandler|name". */
public class PreferenceChangeHandler extends BasePreferenceFragment {
    public ColorPickerPreference accentColorPreference;
    public ColorPickerPreference scrollIndicatorColorPreference;
    public ColorPickerPreference topGlowColorPreference;
    public ColorPickerPreference bottomGlowColorPreference;
    public ColorPickerPreference smartspaceColorPreference;
    public ColorPickerPreference drawerBackgroundColorPreference;
    public ColorPickerPreference drawerQsbColorPreference;
    public ColorPickerPreference workspaceQsbColorPreference;
    public ColorPickerPreference giconQsbColorPreference;
    public ColorPickerPreference giconQsbDrawerColorPreference;
    public ColorPickerPreference dockBackgroundColorPreference;
    public ColorPickerPreference folderBackgroundColorPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.colors_fragment);
        // Every key used here must exist in colors_fragment, since findPreference yields null for
        // an unknown key and the calls made on the result would then throw.
        findPreference("pref_launcher_theme").setOnPreferenceChangeListener(new PreferenceChangeForwarder(this));
        accentColorPreference = colorEntry("pref_launcher_accent_color", "launcher_theme");
        scrollIndicatorColorPreference = colorEntry("pref_drawer_scroll_indicator", "drawer_scroll_indicator");
        topGlowColorPreference = colorEntry("pref_enable_custom_gradient_top_glow_color", "top_glow");
        bottomGlowColorPreference = colorEntry("pref_enable_custom_gradient_bottom_glow_color", "bottom_glow");
        smartspaceColorPreference = colorEntry("pref_smartspace_color", "smartspace_color");
        drawerBackgroundColorPreference = colorEntry("pref_custom_drawer_background_color", "scrim");
        drawerQsbColorPreference = colorEntry("pref_drawer_qsb_color", "allapps_qsb");
        workspaceQsbColorPreference = colorEntry("pref_workspace_qsb_color", "workspace_qsb");
        giconQsbColorPreference = colorEntry("pref_gicon_qsb_color", "gicon_qsb");
        giconQsbDrawerColorPreference = colorEntry("pref_gicon_qsb_drawer_color", "gicon_qsb_drawer");
        dockBackgroundColorPreference = colorEntry("pref_dock_background_color", "dock_background");
        folderBackgroundColorPreference = colorEntry("pref_folder_background_color", "folder_background");
    }

    /**
     * Looks up the entry, casts it (so the XML must declare it as a ColorPickerPreference) and
     * makes a click open the picker for it.
     */
    private ColorPickerPreference colorEntry(String key, String name) {
        ColorPickerPreference preference = (ColorPickerPreference) findPreference(key);
        // The tag comes out as e.g. "PreferenceChangeHandler|top_glow"; getActivity() is read at
        // click time, not at setup, and pick's result tells the framework whether the click was
        // handled.
        preference.setOnPreferenceClickListener(p -> preference.pick(getActivity(),
                PreferenceChangeHandler.class.getSimpleName() + "|" + name));
        return preference;
    }

    /** Stores a picked colour under key and shows it on its entry. */
    public void updateColor(int color, String key, Preference preference) {
        // apply() writes in the background while the entry shows the colour at once; the cast
        // below needs preference to be a colour entry.
        App.getPrefs().edit().putInt(key, color).apply();
        ((ColorPickerPreference) preference).setColor(color);
    }

    /** The new theme is kept; once stored, BasePreferenceFragment has the settings rebuilt in it. */
    public static boolean handlePreferenceChange(PreferenceChangeHandler owner, Preference preference,
                                                 Object newValue) {
        // Returning true accepts every theme value, so the framework always stores the change.
        return true;
    }
}
