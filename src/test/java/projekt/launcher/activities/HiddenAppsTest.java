/*
 * Checks hiding apps both from the Hidden apps settings screen and through
 * CustomAppFilter.setDashboardHidden, by reading which icon titles the current launcher shows
 * after its model reloads. Apps are installed with StartTest.installApp. The launcher's own
 * activity is also added to the shadow LauncherApps, so the test can check that it appears neither
 * on the home screen nor in the hidden apps list. Hidden components are kept as "package/class"
 * strings under all_apps_hide in CustomAppFilter.prefs.
 */
package projekt.launcher.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.graphics.Color;
import android.os.Process;
import android.view.ViewGroup;
import com.android.launcher3.*;
import java.util.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.StartTest;
import projekt.launcher.utils.CustomAppFilter;

/** Hidden apps through the settings screen and the launcher's model (CustomAppFilter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // labels read as visible text
public class HiddenAppsTest {

    @After
    public void close() {
        NavigationTest.closeOpened();
    }

    /** The titles of the icons the launcher shows once its model has reloaded. */
    static List<String> icons() {
        // The worker looper is drained before the main looper, so a reload started by startLoader
        // or by a hide toggle has run and been handed on before the views are read.
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        NavigationTest.idle();
        Launcher launcher = LauncherAppState.INSTANCE.mLauncher;
        List<String> titles = new ArrayList<>();
        // Hotseat titles come before workspace titles, and only BubbleTextView children count, so
        // any other view in these groups is skipped.
        for (ViewGroup group : new ViewGroup[] {launcher.getHotseat(), launcher.getWorkspace()}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof BubbleTextView) {
                    titles.add(((BubbleTextView) group.getChildAt(i)).getText().toString());
                }
            }
        }
        return titles;
    }

    @Test
    public void hiddenAppsLeaveTheLauncher() throws Exception {
        StartTest.installApp("com.example.camera", "Camera", Color.RED);
        StartTest.installApp("com.example.maps", "Maps", Color.BLUE);
        SettingsActivity a = NavigationTest.open(null);
        // The launcher's own launchable activity, as LauncherApps lists it on a device.
        ActivityInfo own = a.getPackageManager().getActivityInfo(new ComponentName(a, ProjektLauncher.class), 0);
        shadowOf(a.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(),
                ReflectionHelpers.callConstructor(LauncherActivityInfo.class, ClassParameter.from(Context.class, a),
                        ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                                own, new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle()))));
        // startLoader makes the model list the apps again, now including the launcher's own
        // activity; the expected list shows that this activity is filtered out and only Camera and
        // Maps remain.
        LauncherAppState.INSTANCE.mModel.startLoader();
        assertEquals(Arrays.asList("Camera", "Maps"), icons());

        NavigationTest.tap(a, "Interface");
        NavigationTest.tap(a, "Workspace");
        NavigationTest.tap(a, "Hidden apps");
        assertNotNull(NavigationTest.find(a.findViewById(android.R.id.content), "Maps"));
        // The launcher itself must not be offered for hiding either; its label is read from the
        // package manager rather than written into the test.
        assertNull(NavigationTest.find(a.findViewById(android.R.id.content),
                own.loadLabel(a.getPackageManager()).toString()));
        // A tap on an app row hides it: the launcher drops the icon and the pref holds exactly one
        // entry, "com.example.camera/com.example.camera.Main".
        NavigationTest.tap(a, "Camera");
        assertEquals(Arrays.asList("Maps"), icons());
        assertEquals(Collections.singleton("com.example.camera/com.example.camera.Main"),
                CustomAppFilter.prefs.getStringSet("all_apps_hide", null));
        // A second tap on the same row unhides the app and leaves getHiddenApps empty.
        NavigationTest.tap(a, "Camera");
        assertEquals(Arrays.asList("Camera", "Maps"), icons());
        assertTrue(CustomAppFilter.getHiddenApps().isEmpty());

        // setDashboardHidden takes the same component string and hides and restores Maps without
        // the settings screen, with the launcher reloading its icons each time.
        CustomAppFilter.setDashboardHidden(a, "com.example.maps/com.example.maps.Main", true);
        assertEquals(Arrays.asList("Camera"), icons());
        CustomAppFilter.setDashboardHidden(a, "com.example.maps/com.example.maps.Main", false);
        assertEquals(Arrays.asList("Camera", "Maps"), icons());
    }
}
