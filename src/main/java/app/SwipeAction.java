/*
 * Reads an action name from the app's shared preferences and carries it out on the launcher: some
 * names switch the launcher's state, some call system services or the accessibility service, and
 * the rest build an intent. Any intent built is started at the end with FLAG_ACTIVITY_NEW_TASK,
 * optionally with a scale-up animation, and a missing handler is logged rather than thrown. A name
 * matching no case does nothing.
 */
package app;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityOptions;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

import java.util.List;

import projekt.launcher.App;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;
import projekt.launcher.utils.services.ProjektAccessibilityService;

/** Runs the gesture action stored under a preference key, on the home screen. */
public class SwipeAction {

    /**
     * "custom_app" starts the app whose package is stored under packageKey. With animate, started
     * activities grow from point.
     */
    public static void perform(Launcher launcher, String actionKey, String defaultAction,
                               String packageKey, boolean animate, PointF point) {
        // defaultAction applies while the key is unset; a switch on a null string throws, so
        // defaultAction must not be null.
        String action = App.getPrefs().getString(actionKey, defaultAction);
        ProjektAccessibilityService service = App.instance.get().accessibilityService;
        Intent intent = null;
        // Cases that act directly leave intent null, so nothing is started below.
        switch (action) {
            case "all_apps":
            case "app_search":
                launcher.goToState(LauncherState.ALL_APPS);
                break;
            case "assistant":
                intent = new Intent(Intent.ACTION_ASSIST);
                break;
            case "google_search":
                intent = new Intent(Intent.ACTION_WEB_SEARCH);
                break;
            case "lock_screen":
                DevicePolicyManager dpm = (DevicePolicyManager) launcher.getSystemService(Context.DEVICE_POLICY_SERVICE);
                // lockNow needs this app's device admin component to be active, else it throws a
                // SecurityException; without it the user is asked to enable the admin instead.
                if (dpm.isAdminActive(new ComponentName(launcher, GesturesFragment.DeviceAdminHandler.class))) {
                    dpm.lockNow();
                } else {
                    GesturesFragment.requestDeviceAdmin(launcher);
                }
                break;
            case "show_overview":
                launcher.goToState(LauncherState.OVERVIEW);
                break;
            case "show_iconpack":
                // Only sets a workspace flag; no state change or intent follows.
                launcher.getWorkspace().mIconPackMode = true;
                break;
            case "qs_expand":
            case "qs_pulldown":
                // With no accessibility service connected, the user is sent to the accessibility
                // settings instead.
                if (service == null) {
                    GesturesFragment.openAccessibilitySettings(launcher);
                } else {
                    // qs_expand opens quick settings, qs_pulldown the notification shade.
                    service.performGlobalAction(action.equals("qs_expand") ?
                            AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS :
                            AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                }
                break;
            case "launcher_settings":
                intent = new Intent(launcher, SettingsActivity.class);
                break;
            case "default_page":
                launcher.goToState(LauncherState.NORMAL);
                break;
            case "custom_app":
                // With no package stored, activities stays null and the action does nothing.
                String packageName = App.getPrefs().getString(packageKey, null);
                List<LauncherActivityInfo> activities = packageName == null ? null :
                        launcher.getSystemService(LauncherApps.class).getActivityList(packageName, Process.myUserHandle());
                if (activities != null && !activities.isEmpty()) {
                    // The first launchable activity of the package is used, looked up for the
                    // current user's profile only.
                    intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            .setComponent(activities.get(0).getComponentName());
                }
                break;
        }
        if (intent != null) {
            // The animation grows from a zero-size rectangle at the touch point in the drag
            // layer's coordinates; the casts truncate, e.g. point (540.7, 1200.2) starts at (540,
            // 1200). Without animate or a point, options stays null and the default transition is
            // used.
            Bundle options = animate && point != null ? ActivityOptions.makeScaleUpAnimation(
                    launcher.getDragLayer(), (int) point.x, (int) point.y, 0, 0).toBundle() : null;
            // If no app handles the intent, e.g. ACTION_ASSIST with no assistant installed, the
            // exception is logged and the gesture does nothing.
            try {
                launcher.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options);
            } catch (ActivityNotFoundException e) {
                Log.e("SwipeAction", "No activity for " + action, e);
            }
        }
    }
}
