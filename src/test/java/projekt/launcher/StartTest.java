/*
 * Runs ProjektLauncher under Robolectric on a 360×640 dp screen after registering fake apps with
 * both the shadow PackageManager and the shadow LauncherApps service. installApp is called before
 * startLauncher or launch. Those two set up the HOME activity and then drain the model's worker
 * looper and the main looper, so the bound icons are in the views when they return. homeScreen
 * checks the hotseat, the workspace and the icon popup, and renders the window into a PNG. The
 * other tests cover the first-start intro and where the smartspace sits.
 */
package projekt.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import com.android.launcher3.*;
import java.io.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import projekt.launcher.activities.IntroActivity;

/** Starts the launcher as HOME with installed apps; homeScreen() is also the start command (PNG in target/). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Installs an app with one launchable activity and a round icon of the given colour. */
    public static void installApp(String pkg, String label, int color) {
        // The package name also prefixes the activity name, so "com.example.files" yields the
        // component com.example.files/com.example.files.Main, the form HiddenAppsTest later finds
        // stored for hidden apps.
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        ai.nonLocalizedLabel = label;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai.applicationInfo;
        pi.activities = new ActivityInfo[] {ai};
        // Registers the package so the package manager can resolve it; the icon added next is
        // attached to the same ComponentName as this activity.
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        icon.getPaint().setColor(color);
        shadowOf(ctx.getPackageManager()).addActivityIcon(new ComponentName(pkg, ai.name), icon);
        // LauncherActivityInfo is built through ReflectionHelpers from the application context and
        // an internal info that wraps the same ActivityInfo for the current user; it is then
        // listed under that user in the shadow LauncherApps.
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, ctx),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        ai, new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())));
        shadowOf(ctx.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
    }

    /** Starts ProjektLauncher as HOME and waits for its model to bind the apps. */
    public static ProjektLauncher startLauncher() {
        return launch().get();
    }

    /**
     * Unlike startLauncher, this returns the controller, so a test can drive further lifecycle
     * steps such as pause and resume.
     */
    static ActivityController<ProjektLauncher> launch() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // setup() runs create, start and resume with a MAIN/HOME intent, the way the system starts
        // a home app.
        ActivityController<ProjektLauncher> controller = Robolectric.buildActivity(ProjektLauncher.class, home).setup();
        // The worker looper is idled first and the main one second, so work the loader queues for
        // the main thread during its run is executed before the controller is returned.
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void homeScreen() throws IOException {
        // Eight names with i*45 as hue give hues 0, 45, … 315, so each icon gets its own colour
        // spread evenly around the wheel; saturation .7 and value .9 are the same for all.
        String[] names = {"Calendar", "Camera", "Clock", "Contacts", "Files", "Maps", "Messages", "Music"};
        for (int i = 0; i < names.length; i++) {
            installApp("com.example." + names[i].toLowerCase(), names[i], Color.HSVToColor(new float[] {i * 45, .7f, .9f}));
        }
        // Confirms that Robolectric instantiated the launcher's own App class as the application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ProjektLauncher launcher = startLauncher();
        // The started activity must be the one recorded in LauncherAppState, which HiddenAppsTest
        // reads to find the current launcher.
        assertSame(launcher, LauncherAppState.INSTANCE.mLauncher);
        // With eight apps installed, the test expects four icons in the hotseat and Files, the
        // fifth name, as the first workspace icon.
        assertEquals(4, launcher.getHotseat().getChildCount());
        BubbleTextView icon = (BubbleTextView) launcher.getWorkspace().getChildAt(1); // after the smartspace
        assertEquals("Files", ((AppInfo) icon.getTag()).title);

        // The long click is expected to open the arrow popup at once, with no looper idle in
        // between.
        icon.performLongClick();
        assertNotNull(com.android.launcher3.popup.PopupContainerWithArrow.getOpen(launcher));

        View root = launcher.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and the canvas is filled before the
        // views are drawn on top, so transparent parts of the window show that colour in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF37474F); // the wallpaper
        root.draw(canvas);
        // The relative path resolves against the working directory; if target/ does not exist,
        // FileOutputStream throws.
        File png = new File("target/home.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + png.getAbsolutePath());
    }

    @Test
    public void firstStartShowsIntro() {
        // No prefs are set beforehand, so this start counts as the first one and is expected to
        // start IntroActivity.
        ProjektLauncher launcher = startLauncher();
        Intent intro = shadowOf(launcher).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        // recreate() destroys and rebuilds the intro as a configuration change would; the back
        // stack count afterwards shows the first fragment was restored and not added again.
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount()); // a rotation adds none
        activity.findViewById(R.id.intro_start).performClick();
        // Advances the paused main looper's clock by 200 ms, running tasks posted with a delay up
        // to then, before the pref and the launcher restart are checked.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertFalse(App.getPrefs().getBoolean("pref_first_start", true));
        assertEquals(ProjektLauncher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smartspaceFollowsTheDockSetting() {
        for (String name : new String[] {"Camera", "Clock", "Maps", "Music"}) {
            installApp("com.example." + name.toLowerCase(), name, Color.GRAY);
        }
        // commit() writes synchronously, so the value is in place before the launcher is created.
        App.getPrefs().edit().putBoolean("pref_show_smartspace_in_dock", true).commit();
        ActivityController<ProjektLauncher> controller = launch();
        ProjektLauncher launcher = controller.get();
        // The dock area is taken as the hotseat's parent; with the setting on, the smartspace must
        // share that parent while the four hotseat icons stay visible.
        ViewGroup dockArea = (ViewGroup) launcher.getHotseat().getParent();
        assertSame(dockArea, launcher.mSmartspace.getParent());
        assertTrue(launcher.mSmartspace.isShown());
        assertEquals(4, launcher.getHotseat().getChildCount());
        assertTrue(launcher.getHotseat().getChildAt(0).isShown());

        App.getPrefs().edit().putBoolean("pref_show_smartspace_in_dock", false).commit();
        // Only a pause and resume follow the change, so the launcher is expected to reapply the
        // setting on resume, moving the smartspace back to the first workspace child and out of
        // the dock area.
        controller.pause().resume();
        assertSame(launcher.mSmartspace, launcher.getWorkspace().getChildAt(0));
        assertEquals(-1, dockArea.indexOfChild(launcher.mSmartspace));
    }
}
