package app;

import android.os.Bundle;

import java.util.Locale;

import projekt.launcher.App;
import projekt.launcher.R;

/** The widgets screen, and the defaults of the smartspace's temperature unit. */
public class PrefDefaults extends BasePreferenceFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_widgets);
    }

    /** Fahrenheit where it is the everyday unit, else Celsius. */
    public static String getDefaultTemperatureUnit() {
        switch (Locale.getDefault().getCountry()) {
            case "US":
            case "LR":
            case "MM":
                return "use_fahrenheit";
            default:
                return "use_celsius";
        }
    }

    /** The chosen unit, or the default while none is set. */
    public static String getTemperatureUnit() {
        return App.getPrefs().getString("pref_temperature_unit", getDefaultTemperatureUnit());
    }
}
