package projekt.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.Launcher;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.activities.IntroActivity;

public class ProjektLauncher extends Launcher {
    public static boolean checkedOnline;
    public static boolean recreatePending;
    public static boolean settingsOpening;
    public static boolean preloadSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first settings open after a launcher start preloads the settings screens.
        preloadSettings = true;
        if (App.getPrefs().getBoolean("pref_first_start", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
    }

    /** Rebuilds the home screen so it follows the launcher's status and settings. */
    public void refresh() {
        recreate();
    }

    /** Preference keys that settings search leaves out. */
    public List<String> getExcludedPreferences() {
        return new ArrayList<>();
    }
}
