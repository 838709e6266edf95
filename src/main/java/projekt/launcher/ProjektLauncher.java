package projekt.launcher;

import com.android.launcher3.Launcher;

import java.util.ArrayList;
import java.util.List;

public class ProjektLauncher extends Launcher {
    public static boolean checkedOnline;
    public static boolean recreatePending;
    public static boolean settingsOpening;
    public static boolean preloadSettings = true;

    /** Rebuilds the home screen so it follows the launcher's status and settings. */
    public void refresh() {
        recreate();
    }

    /** Preference keys that settings search leaves out. */
    public List<String> getExcludedPreferences() {
        return new ArrayList<>();
    }
}
