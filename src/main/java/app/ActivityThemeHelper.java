/*
 * Reads the stored launcher theme string when apply is called and sets one of three styles on the
 * held activity. Nothing is applied at construction.
 */
package app;

import android.app.Activity;

import projekt.launcher.App;
import projekt.launcher.R;

/** Gives an activity the theme that pref_launcher_theme names. */
public class ActivityThemeHelper {
    public final Activity activity;

    public ActivityThemeHelper(Activity activity) {
        this.activity = activity;
    }

    public void apply() {
        switch (App.getPrefs().getString("pref_launcher_theme", "transparent_theme")) {
            case "light_theme":
                activity.setTheme(R.style.AppTheme);
                break;
            case "black_theme":
                activity.setTheme(R.style.AppTheme_Black);
                break;
            // Any other value falls through to AppTheme_Dark, including the default
            // transparent_theme and a missing preference.
            default:
                activity.setTheme(R.style.AppTheme_Dark);
                break;
        }
    }
}
