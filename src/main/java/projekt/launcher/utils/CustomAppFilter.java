/*
 * Decides which launcher components stay visible, using two string sets in shared preferences:
 * "all_apps_hide" and "all_dashboards_hide". A component is also hidden when its package is the
 * launcher's own. Each setter copies the stored set, changes the copy, writes it back under the
 * same key and then asks LauncherModel to reload packages for every user profile, so shouldShowApp
 * runs again against the new sets.
 */
package projekt.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserHandle;

import com.android.launcher3.AppFilter;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.compat.UserManagerCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import projekt.launcher.App;

public class CustomAppFilter extends AppFilter {

    /**
     * Read once when the class initializes, so App.getPrefs() must already work before this class
     * is first touched.
     */
    public static final SharedPreferences prefs = App.getPrefs();

    /**
     * The context is ignored; all state lives in the static prefs.
     */
    public CustomAppFilter(Context context) {
    }

    @Override
    public boolean shouldShowApp(ComponentName app) {
        // Both sets are matched against the flattened name, e.g. "pkg/pkg.Main", so a hidden entry
        // must be stored in that form to take effect.
        return !getHiddenApps().contains(app.flattenToString())
                && !new HashSet<>(prefs.getStringSet("all_dashboards_hide",
                Collections.emptySet())).contains(app.flattenToString())
                && !app.getPackageName().equals("projekt.launcher");
    }

    public static Set<String> getHiddenApps() {
        // Copied into a new HashSet because the set handed out by getStringSet must not be
        // modified; callers can change the result freely.
        return new HashSet<>(prefs.getStringSet("all_apps_hide",
                Collections.emptySet()));
    }

    public static void saveHiddenApps(Set<String> apps) {
        final SharedPreferences.Editor editor = prefs.edit();

        // The key is removed and committed before the new set is put, so the stored value ends up
        // exactly equal to apps.
        editor.remove("all_apps_hide").apply();

        editor.putStringSet("all_apps_hide", apps).apply();
    }

    public static void reloadAppModel(Context context) {
        LauncherModel model = LauncherAppState.getInstance(context, false).mModel;
        // Reloading each profile makes the model filter that user's apps again with the updated
        // sets.
        for (UserHandle user : UserManagerCompat.getInstance(context).getUserProfiles()) {
            model.onPackagesReload(user);
        }
    }

    public static void setAppHidden(Context context, String packageName, boolean hidden) {
        final Set<String> apps = getHiddenApps();

        try {
            if (hidden) {
                // Set semantics make repeats harmless: adding a name already hidden or removing
                // one not hidden leaves the set unchanged.
                apps.add(packageName);
            } else {
                apps.remove(packageName);
            }
        } catch (UnsupportedOperationException ignored){}

        saveHiddenApps(apps);
        reloadAppModel(context);
    }

    public static void setDashboardHidden(Context context, String componentName, boolean hidden) {
        Set<String> dashboards = new HashSet<>(prefs.getStringSet("all_dashboards_hide",
                Collections.emptySet()));

        if (hidden) {
            if (!dashboards.contains(componentName)) {
                dashboards.add(componentName);
            }
        } else {
            if (dashboards.contains(componentName)) {
                dashboards.remove(componentName);
            }
        }

        final SharedPreferences.Editor editor = prefs.edit();

        editor.remove("all_dashboards_hide").apply();

        editor.putStringSet("all_dashboards_hide", dashboards).apply();

        reloadAppModel(context);
    }
}
