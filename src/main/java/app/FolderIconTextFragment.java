/*
 * Shows the folder icon text settings and opens a colour picker when the colour preference is
 * tapped. setTextColor takes a picked colour, stores it and refreshes the preference's swatch.
 */
package app;

import android.os.Bundle;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;

/** The folder icon text screen: its text colour. */
public class FolderIconTextFragment extends BasePreferenceFragment {
    public ColorPickerPreference colorPicker;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.folder_iconography_fragment);
        colorPicker = (ColorPickerPreference) findPreference("pref_custom_folder_icon_text_color");
        // The picker's tag is BasePreferenceFragment's simple name, a '|' and
        // folder_icon_text_color. Any code that routes the picked colour back must match this
        // exact string.
        colorPicker.setOnPreferenceClickListener(p -> colorPicker.pick(getActivity(),
                BasePreferenceFragment.class.getSimpleName() + "|folder_icon_text_color"));
    }

    /**
     * The colour is stored under the same key the picker preference uses. colorPicker is only
     * assigned in onCreatePreferences, so this must not run before the screen has been created.
     */
    public void setTextColor(int color) {
        App.getPrefs().edit().putInt("pref_custom_folder_icon_text_color", color).apply();
        colorPicker.setColor(color);
    }
}
