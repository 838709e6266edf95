/*
 * Robolectric test of the gestures settings screen choosing a custom app for the double-tap
 * action. Fake apps are installed in both the shadow package manager and LauncherApps, and the
 * settings activity is opened after a launcher has started. The list preference is then changed as
 * a user would and a row of the app picker dialog is clicked. The stored package and the summary
 * are checked, also on a freshly opened screen. Every opened settings activity is recorded and
 * torn down after the test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;

@RunWith(RobolectricTestRunner.class)
public class GesturesFragmentTest {

    /**
     * Registers a package with one launchable activity named pkg plus ".Main", so it appears both
     * as an installed package and in LauncherApps for the current user. The LauncherActivityInfo
     * is built reflectively around a LauncherActivityInfoInternal.
     */
    static void install(String pkg, String label) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(),
                ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                        ClassParameter.from(Context.class, context),
                        ClassParameter.from(LauncherActivityInfoInternal.class,
                                new LauncherActivityInfoInternal(activity, null, Process.myUserHandle()))));
    }

    /** Waits for the picker that the worker looper shows, then clicks the given row. */
    static void pickApp(int row) throws InterruptedException {
        // Polls for up to about two seconds, 100 tries of 20 ms. If no AlertDialog appears, the
        // cast below fails the test.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(20);
        }
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(row);
        ShadowLooper.idleMainLooper();
    }

    GesturesFragment open() {
        // A launcher activity is started first and its pending recreate flag cleared before the
        // settings activity is built.
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        ProjektLauncher.recreatePending = false;
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        GesturesFragment fragment = new GesturesFragment();
        SettingsActivity.showFragment(controller.get(), fragment);
        ShadowLooper.idleMainLooper();
        opened.add(controller);
        return fragment;
    }

    final List<ActivityController<SettingsActivity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<SettingsActivity> controller : opened) controller.pause().stop().destroy();
    }

    @Test
    public void customAppStoresPackageAndNamesIt() throws Exception {
        install("org.example.calc", "Calc");
        install("org.example.notes", "Notes");
        ListPreference doubleTap = (ListPreference) open().findPreference("pref_double_tap_action");
        // callChangeListener runs the fragment's change handling, which leads to the picker. The
        // value is set only if the listener accepts it, as the preference itself would do.
        if (doubleTap.callChangeListener("custom_app")) doubleTap.setValue("custom_app");
        // Row 1 is expected to be Notes, so the assertions check that the clicked row's package,
        // not the first one, is saved.
        pickApp(1);
        assertEquals("org.example.notes", App.getPrefs().getString("pref_double_tap_package", null));
        assertEquals("Open Notes", doubleTap.getSummary().toString());
        // A second, newly opened screen must rebuild the same summary from the stored preferences.
        assertEquals("Open Notes", open().findPreference("pref_double_tap_action").getSummary().toString());
    }
}
