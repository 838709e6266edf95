/*
 * Shows the iconography settings and opens a colour picker when the shape colour preference is
 * tapped. setShapeColor takes the picked colour, stores it and refreshes the swatch.
 */
package app;

import android.os.Bundle;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;

/** The iconography screen: the colour that icon shapes are drawn in. */
public class IconographyFragment extends BasePreferenceFragment {
    public ColorPickerPreference shapeColorPreference;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.iconography_fragment);
        shapeColorPreference = (ColorPickerPreference) findPreference("pref_draw_icon_shape_color_mode_color");
        // The tag is this class's simple name, a '|' and the preference key. Receivers of the
        // picked colour must match this exact string.
        shapeColorPreference.setOnPreferenceClickListener(p -> shapeColorPreference.pick(getActivity(),
                IconographyFragment.class.getSimpleName() + "|pref_draw_icon_shape_color_mode_color"));
    }

    /**
     * The colour is stored under the picker preference's own key. shapeColorPreference is set only
     * in onCreatePreferences, so this must run after the screen has been created.
     */
    public void setShapeColor(int color) {
        App.getPrefs().edit().putInt("pref_draw_icon_shape_color_mode_color", color).apply();
        shapeColorPreference.setColor(color);
    }
}
