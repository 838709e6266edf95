/*
 * Checks the smartspace settings flow for switches that need runtime permissions. Turning one on
 * is first refused and opens a dialog whose positive button requests the permission. The switch
 * only turns on once the permission result grants it. Weather needs fine location and also enables
 * its provider and temperature settings; events need calendar access.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SmartspacePreferencesFragmentTest {

    /** Turns the switch on as a user would; without the permission its dialog asks for it. */
    static PermissionsRequest askFor(SettingsActivity activity, SmartspacePreferencesFragment fragment,
                                     String key, String dialogTag) {
        SwitchPreferenceCompat pref = (SwitchPreferenceCompat) fragment.findPreference(key);
        // The change listener returns false, so the switch is not set yet and the fragment shows
        // its dialog instead.
        assertFalse(pref.callChangeListener(true));
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(pref.isChecked());
        // Robolectric records the permission request rather than showing a system prompt, so the
        // test reads it back and feeds the result in itself.
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void permissionDialogsAskAndGrantTurnsSwitchesOn() {
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        ProjektLauncher.recreatePending = false;
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        SmartspacePreferencesFragment fragment = new SmartspacePreferencesFragment();
        SettingsActivity.showFragment(activity, fragment);
        ShadowLooper.idleMainLooper();

        PermissionsRequest location = askFor(activity, fragment, "pref_smartspace_show_weather", "location_access");
        assertEquals(2486, location.requestCode);
        // A denied result, -1, leaves the provider setting disabled.
        activity.onRequestPermissionsResult(2486, location.requestedPermissions, new int[]{-1});
        assertFalse(fragment.weatherProviderPref.isEnabled());
        // The permission is granted in the shadow before the success result is delivered, so the
        // result array and the actual permission state agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(2486, location.requestedPermissions, new int[]{0});
        assertTrue(((SwitchPreferenceCompat) fragment.findPreference("pref_smartspace_show_weather")).isChecked());
        assertTrue(fragment.weatherProviderPref.isEnabled() && fragment.temperaturePref.isEnabled());

        PermissionsRequest calendar = askFor(activity, fragment, "pref_smartspace_show_events", "calendar_access");
        assertEquals(Manifest.permission.READ_CALENDAR, calendar.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        activity.onRequestPermissionsResult(13579, calendar.requestedPermissions, new int[]{0});
        assertTrue(((SwitchPreferenceCompat) fragment.findPreference("pref_smartspace_show_events")).isChecked());
        // With events turned on, the show-time setting is expected to be disabled.
        assertFalse(fragment.findPreference("pref_smartspace_show_time").isEnabled());
        controller.pause().stop().destroy();
    }
}
