/*
 * Settings screen for eight gesture list preferences, each mapping a gesture to an action. On
 * creation, for every gesture whose stored action is "custom_app", it finds the package stored
 * under the matching "_package" key and puts that app's label in the summary, then attaches a
 * separate change listener to each gesture. setGestureAction sets the summary for fixed actions
 * and opens the accessibility or device-admin screens for actions that need them. For "custom_app"
 * it instead records the key in the static currentPreferenceKey, shows a loading dialog and hands
 * the picker to the launcher worker looper. onCustomAppSelected writes the picked package under
 * currentPreferenceKey, so that key must be set before the picker appears.
 */
package projekt.launcher.fragments.behaviour;

import app.AppListAdapter;
import app.AppPickerClickListener;
import app.BackDownChangeListener;
import app.BasePreferenceFragment;
import app.CustomAppSummaryRunnable;
import app.DoubleTapChangeListener;
import app.HomeDownChangeListener;
import app.SwipeDownChangeListener;
import app.SwipeUpChangeListener;
import app.TwoFingerDoubleTapChangeListener;
import app.TwoFingerSwipeDownChangeListener;
import app.TwoFingerSwipeUpChangeListener;

import android.app.ProgressDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.LooperExecutor;

import java.util.List;
import java.util.concurrent.Executor;

import projekt.launcher.App;

public class GesturesFragment extends BasePreferenceFragment {

    /**
     * Static, so it is shared by every instance; setGestureAction writes it and showAppPicker and
     * onCustomAppSelected read it.
     */
    public static String currentPreferenceKey;

    /**
     * Evaluated at construction, when getContext() may still return null. onCreatePreferences retries.
     */
    public Context context = getContext();
    /**
     * Created for each "custom_app" choice and dismissed by BackgroundedDoubleTapGesture once the
     * picker is shown.
     */
    public ProgressDialog loadingDialog;
    public SharedPreferences preferences = App.getPrefs();
    /**
     * Filled in onCreatePreferences and handed to the picker's adapter.
     */
    public List<LauncherActivityInfo> launcherItems;

    /**
     * Stores the package of the picked item under currentPreferenceKey. A null item stores null, clearing
     * that key, and leaves the summary untouched. The summary is posted only when getActivity() returns
     * non-null.
     */
    public static void onCustomAppSelected(GesturesFragment fragment, AppListAdapter adapter,
                                           ListPreference preference, DialogInterface dialog, int which) {
        LauncherActivityInfo info = adapter.items.get(which);
        String packageName = info == null ? null : info.getApplicationInfo().packageName;
        fragment.preferences.edit().putString(currentPreferenceKey, packageName).apply();

        if (fragment.getActivity() != null && info != null) {
            fragment.getActivity().runOnUiThread(new CustomAppSummaryRunnable(fragment, preference, info));
        }
    }

    /**
     * Formats the app label into the dynamic custom-app string; it uses fragment.context, which
     * onCreatePreferences fills if it was null at construction.
     */
    public static void updateCustomAppSummary(GesturesFragment fragment, ListPreference preference,
                                              LauncherActivityInfo info) {
        preference.setSummary(String.format(fragment.getResources()
                        .getString(projekt.launcher.R.string.gesture_action_custom_app_dynamic),
                info.getApplicationInfo().loadLabel(fragment.context.getPackageManager())
        ));
    }

    /**
     * Opens the system accessibility settings only while the app instance reports no accessibility
     * service; the new-task flag lets a non-activity context start it.
     */
    public static void openAccessibilitySettings(Context context) {
        if (App.instance.get().accessibilityService == null) {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * When DeviceAdminHandler is already an active admin nothing happens; otherwise the system
     * add-admin screen opens with an explanation formatted with the app name.
     */
    public static void requestDeviceAdmin(Context context) {
        ComponentName cn = new ComponentName(context, DeviceAdminHandler.class);
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (!dpm.isAdminActive(cn)) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    String.format(context.getString(projekt.launcher.R.string.device_admin_request_desc),
                            context.getString(projekt.launcher.R.string.app_name)));
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(projekt.launcher.R.xml.gestures_preferences);

        if (context == null) {
            context = getContext();
        }

        launcherItems = Utilities.getLauncherItems(getContext());

        ListPreference doubleTap = (ListPreference) findPreference("pref_double_tap_action");
        ListPreference twoFingerDoubleTap = (ListPreference) findPreference("pref_two_finger_double_tap_action");
        ListPreference swipeUp = (ListPreference) findPreference("pref_swipe_up_action");
        ListPreference twoFingerSwipeUp = (ListPreference) findPreference("pref_two_finger_swipe_up_action");
        ListPreference swipeDown = (ListPreference) findPreference("pref_swipe_down_action");
        ListPreference twoFingerSwipeDown = (ListPreference) findPreference("pref_two_finger_swipe_down_action");
        ListPreference homeDown = (ListPreference) findPreference("pref_home_down_action");
        ListPreference backDown = (ListPreference) findPreference("pref_back_down_action");

        // Only gestures whose stored action is "custom_app" are touched; the rest keep the summary
        // from the XML.
        for (ListPreference p : new ListPreference[]{
                doubleTap, twoFingerDoubleTap,
                swipeUp, twoFingerSwipeUp,
                swipeDown, twoFingerSwipeDown,
                homeDown, backDown}) {

            if ("custom_app".equals(preferences.getString(p.getKey(), null))) {
                String packageKey = null;

                // Each action key maps to the same name with "_action" replaced by "_package"; all
                // eight keys in the array have a case, so packageKey is set for every item here.
                switch (p.getKey()) {
                    case "pref_double_tap_action":
                        packageKey = "pref_double_tap_package";
                        break;

                    case "pref_two_finger_double_tap_action":
                        packageKey = "pref_two_finger_double_tap_package";
                        break;

                    case "pref_swipe_up_action":
                        packageKey = "pref_swipe_up_package";
                        break;

                    case "pref_two_finger_swipe_up_action":
                        packageKey = "pref_two_finger_swipe_up_package";
                        break;

                    case "pref_swipe_down_action":
                        packageKey = "pref_swipe_down_package";
                        break;

                    case "pref_two_finger_swipe_down_action":
                        packageKey = "pref_two_finger_swipe_down_package";
                        break;

                    case "pref_home_down_action":
                        packageKey = "pref_home_down_package";
                        break;

                    case "pref_back_down_action":
                        packageKey = "pref_back_down_package";
                        break;
                }

                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo;
                try {
                    // A package that is no longer installed raises NameNotFoundException and
                    // leaves appInfo null.
                    appInfo = pm.getApplicationInfo(preferences.getString(packageKey, null), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    appInfo = null;
                }

                final String customItemLabel = appInfo != null ? (String) pm.getApplicationLabel(appInfo) : null;
                // Without a label the summary is left as defined in the XML.
                if (customItemLabel != null) {
                    p.setSummary(String.format(getResources()
                            .getString(projekt.launcher.R.string.gesture_action_custom_app_dynamic), customItemLabel));
                }
            }
        }

        // Each gesture gets its own listener class bound to this fragment and its preference.
        doubleTap.setOnPreferenceChangeListener(new DoubleTapChangeListener(this, doubleTap));
        twoFingerDoubleTap.setOnPreferenceChangeListener(new TwoFingerDoubleTapChangeListener(this, twoFingerDoubleTap));
        swipeUp.setOnPreferenceChangeListener(new SwipeUpChangeListener(this, swipeUp));
        twoFingerSwipeUp.setOnPreferenceChangeListener(new TwoFingerSwipeUpChangeListener(this, twoFingerSwipeUp));
        swipeDown.setOnPreferenceChangeListener(new SwipeDownChangeListener(this, swipeDown));
        twoFingerSwipeDown.setOnPreferenceChangeListener(new TwoFingerSwipeDownChangeListener(this, twoFingerSwipeDown));
        homeDown.setOnPreferenceChangeListener(new HomeDownChangeListener(this, homeDown));
        backDown.setOnPreferenceChangeListener(new BackDownChangeListener(this, backDown));
    }

    public final void showAppPicker(ListPreference preference) {
        // The adapter receives currentPreferenceKey, so setGestureAction must have set it first.
        AppListAdapter listAdapter = new AppListAdapter(context, launcherItems, currentPreferenceKey);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AppPickerClickListener listener = new AppPickerClickListener(this, listAdapter, preference);
        // Non-cancelable dialog listing the launcher apps
        builder.setAdapter(listAdapter, listener);
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Returns true for every value. Any unlisted value falls to the default and gets the "nothing"
     * summary; for example, "lock_screen" first asks for device admin, then shows the lock-screen
     * summary.
     */
    public final boolean setGestureAction(ListPreference preference, String key, String newValue) {
        int summary;

        switch (newValue) {
            case "custom_app":
                // This case returns before any summary is set; the summary changes only after an
                // app is picked, through onCustomAppSelected.
                currentPreferenceKey = key;
                loadingDialog = new ProgressDialog(getContext());
                loadingDialog.setMessage(getResources().getString(projekt.launcher.R.string.backgrounded_dialog_loading));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.show();

                // The picker is built by a runnable posted to LauncherModel's worker looper, not
                // run in place.
                Executor executor = new LooperExecutor(LauncherModel.sWorkerThread.getLooper());
                executor.execute(new BackgroundedDoubleTapGesture(preference));
                return true;

            case "all_apps":
                summary = projekt.launcher.R.string.gesture_action_all_apps;
                break;

            case "app_search":
                summary = projekt.launcher.R.string.gesture_action_app_search;
                break;

            case "assistant":
                summary = projekt.launcher.R.string.gesture_action_open_assistant;
                break;

            case "google_search":
                summary = projekt.launcher.R.string.gesture_action_google_search;
                break;

            case "lock_screen":
                // Asked each time this action is chosen; nothing is shown if admin is already
                // active.
                requestDeviceAdmin(getContext());
                summary = projekt.launcher.R.string.gesture_action_lock_screen_admin;
                break;

            case "show_overview":
                summary = projekt.launcher.R.string.gesture_action_show_overview;
                break;

            case "show_iconpack":
                summary = projekt.launcher.R.string.gesture_action_show_iconpack;
                break;

            case "qs_expand":
                // Both quick-settings actions open accessibility settings, which does nothing
                // while the service is running.
                openAccessibilitySettings(getContext());
                summary = projekt.launcher.R.string.gesture_action_qs_expand;
                break;

            case "qs_pulldown":
                openAccessibilitySettings(getContext());
                summary = projekt.launcher.R.string.gesture_action_qs_pulldown;
                break;

            case "launcher_settings":
                summary = projekt.launcher.R.string.gesture_action_launcher_settings;
                break;

            case "default_page":
                summary = projekt.launcher.R.string.gesture_action_default_page;
                break;

            default:
                summary = projekt.launcher.R.string.gesture_action_nothing;
        }

        preference.setSummary(getResources().getString(summary));
        return true;
    }

    /**
     * Works for whichever preference setGestureAction received; the picker is shown before the
     * loading dialog is dismissed, so one dialog replaces the other.
     */
    private class BackgroundedDoubleTapGesture implements Runnable {

        public ListPreference preference;

        public BackgroundedDoubleTapGesture(ListPreference preference) {
            this.preference = preference;
        }

        @Override
        public void run() {
            showAppPicker(preference);
            loadingDialog.dismiss();
        }
    }

    /**
     * Receiver component named in the admin request; onDisableRequested returns the same
     * explanation text the request screen shows, which the system displays when the user moves to
     * disable the admin.
     */
    public static class DeviceAdminHandler extends DeviceAdminReceiver {

        @Override
        public CharSequence onDisableRequested(Context context, Intent intent) {
            return String.format(context.getString(projekt.launcher.R.string.device_admin_request_desc),
                    context.getString(projekt.launcher.R.string.app_name));
        }
    }
}
