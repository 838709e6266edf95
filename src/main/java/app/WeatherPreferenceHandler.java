/*
 * Settings screen for the app drawer icon text colour. onCreatePreferences must run first, because
 * it sets the colorPicker field that handleClick and setTextColor rely on. A chosen colour comes
 * back through setTextColor, which saves it and refreshes the swatch.
 */
package app;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.ColorPickerPreference;

/** The app drawer icon text screen: its text colour. */
public class WeatherPreferenceHandler extends BasePreferenceFragment {
    public ColorPickerPreference colorPicker;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.app_drawer_iconography_fragment);
        colorPicker = (ColorPickerPreference) findPreference("pref_custom_app_drawer_icon_text_color");
        // The click is routed through a PreferenceClickForwarder built on this fragment rather
        // than a lambda.
        colorPicker.setOnPreferenceClickListener(new PreferenceClickForwarder(this));
    }

    public static boolean handleClick(WeatherPreferenceHandler owner, Preference preference) {
        // The tag joins the base fragment's simple name and the colour's name with a bar.
        // Returning pick's false leaves the click unhandled.
        return owner.colorPicker.pick(owner.getActivity(),
                BasePreferenceFragment.class.getSimpleName() + "|app_drawer_icon_text_color");
    }

    public void setTextColor(int color) {
        // apply writes to disk in the background, while setColor updates the swatch and summary at
        // once.
        App.getPrefs().edit().putInt("pref_custom_app_drawer_icon_text_color", color).apply();
        colorPicker.setColor(color);
    }
}
