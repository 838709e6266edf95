/*
 * Settings screen for the workspace icon text colour. Clicking the colour entry opens the picker.
 * The chosen colour returns through setTextColor, which saves it under the entry's key and redraws
 * the swatch.
 */
package app;

import android.os.Bundle;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;

/** The workspace icon text screen: its text colour. */
public class WorkspaceIconTextFragment extends BasePreferenceFragment {
    public ColorPickerPreference colorPicker;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.workspace_iconography_fragment);
        colorPicker = (ColorPickerPreference) findPreference("pref_custom_workspace_icon_text_color");
        // The tag joins the base fragment's simple name and workspace_icon_text_color with a bar.
        // The lambda returns pick's false, so the click counts as unhandled.
        colorPicker.setOnPreferenceClickListener(p -> colorPicker.pick(getActivity(),
                BasePreferenceFragment.class.getSimpleName() + "|workspace_icon_text_color"));
    }

    public void setTextColor(int color) {
        App.getPrefs().edit().putInt("pref_custom_workspace_icon_text_color", color).apply();
        // Called after the save, the preference shows the new colour even before apply finishes
        // writing.
        colorPicker.setColor(color);
    }
}
