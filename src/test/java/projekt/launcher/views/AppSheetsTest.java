package projekt.launcher.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.android.launcher3.*;
import com.android.launcher3.popup.PopupContainerWithArrow;
import java.io.*;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import projekt.launcher.*;

/** The edit and info sheets, each opened from an icon's popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // app labels are measured
public class AppSheetsTest {

    static void idle() {
        shadowOf(LauncherModel.sWorkerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BubbleTextView icon(ViewGroup parent, String title) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof BubbleTextView && title.contentEquals(((TextView) v).getText())) {
                return (BubbleTextView) v;
            }
        }
        return null;
    }

    /** Long-presses the icon and clicks popup entry n (0 app info, 1 edit); returns the sheet. */
    static View openSheet(Launcher launcher, BubbleTextView icon, int n) {
        icon.performLongClick();
        PopupContainerWithArrow.getOpen(launcher).getChildAt(n).performClick();
        idle();
        return AbstractFloatingView.getOpenView(launcher, AbstractFloatingView.TYPE_ALL);
    }

    @Test
    public void editRenamesWorkspaceAndDockIcons() {
        for (String name : new String[] {"Apple", "Berry", "Cherry", "Date", "Fig"}) {
            StartTest.installApp("com.example." + name.toLowerCase(), name, 0xFF3F51B5);
        }
        ProjektLauncher launcher = StartTest.startLauncher();
        ViewGroup[] parents = {launcher.getWorkspace(), launcher.getHotseat()};
        String[] names = {"Fig", "Apple"};
        for (int i = 0; i < 2; i++) {
            View sheet = openSheet(launcher, icon(parents[i], names[i]), 1);
            EditText title = sheet.findViewById(R.id.edit_title);
            assertEquals(names[i], title.getText().toString());
            title.setText("My " + names[i]);
            launcher.onBackPressed();
            idle();
            assertNotNull(icon(parents[i], "My " + names[i]));
        }

        LauncherAppState.INSTANCE = null; // a restart: the launcher reads launcher.db again
        launcher = StartTest.startLauncher();
        assertNotNull(icon(launcher.getWorkspace(), "My Fig"));
        assertNotNull(icon(launcher.getHotseat(), "My Apple"));
    }

    @Test
    public void infoShowsPackageVersionFingerprintAndUninstalls() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String pkg = "com.example.notes";
        for (String name : new String[] {"A1", "A2", "A3", "A4"}) { // the dock
            StartTest.installApp("com.example." + name, name, 0xFF3F51B5);
        }
        StartTest.installApp(pkg, "Notes", 0xFF4CAF50);
        File data = ctx.getDir("notes", 0); // the app's data, holding its APK one folder down
        File apk = new File(data, "app/notes.apk");
        apk.getParentFile().mkdir();
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        try (OutputStream out = new FileOutputStream(apk)) {
            out.write(bytes);
        }
        PackageInfo pi = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(pkg);
        pi.versionName = "2.1";
        pi.versionCode = 21;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.dataDir = data.getPath();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        App.getPrefs().edit().putBoolean("pref_first_start", false).commit();

        ProjektLauncher launcher = StartTest.startLauncher();
        View sheet = openSheet(launcher, icon(launcher.getWorkspace(), "Notes"), 0);
        assertTrue(sheet instanceof AppInfoBottomSheet);
        assertEquals(pkg, ((TextView) sheet.findViewById(R.id.packageName)).getText().toString());
        assertEquals("2.1 (21)", summary(sheet, R.id.version));
        assertEquals(md5, summary(sheet, R.id.fingerprint));
        assertEquals("App: 2.9 KiB, data: 2.9 KiB", summary(sheet, R.id.storage));

        sheet.findViewById(R.id.fingerprint).performClick();
        ClipboardManager clipboard = ctx.getSystemService(ClipboardManager.class);
        assertEquals(md5, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        sheet.findViewById(R.id.uninstall).performClick();
        Intent delete = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + pkg, delete.getDataString());
        assertFalse(((AppInfoBottomSheet) sheet).isOpen());

        shadowOf(ctx.getPackageManager()).removePackage(pkg); // its icon stays behind
        sheet = openSheet(launcher, icon(launcher.getWorkspace(), "Notes"), 0);
        assertEquals(View.GONE, sheet.findViewById(R.id.fingerprint).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.storage).getVisibility());
    }

    @Test
    public void infoOfSystemAppFromStoreShowsComponentAndOpensStorePage() {
        Context ctx = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"A1", "A2", "A3", "A4", "Store"}) {
            StartTest.installApp("com.example." + name, name, 0xFF3F51B5);
        }
        StartTest.installApp("com.android.vending", "Play", 0xFF3F51B5);
        ApplicationInfo ai = shadowOf(ctx.getPackageManager())
                .getInternalMutablePackageInfo("com.example.Store").applicationInfo;
        ai.flags |= ApplicationInfo.FLAG_SYSTEM;
        ai.sourceDir = ai.dataDir = ctx.getFilesDir().getPath();
        ctx.getPackageManager().setInstallerPackageName("com.example.Store", "com.android.vending");
        App.getPrefs().edit().putBoolean("pref_first_start", false)
                .putBoolean("show_component_names_in_info", true).commit();

        ProjektLauncher launcher = StartTest.startLauncher();
        View sheet = openSheet(launcher, icon(launcher.getWorkspace(), "Store"), 0);
        assertEquals("com.example.Store/com.example.Store.Main",
                ((TextView) sheet.findViewById(R.id.packageName)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.uninstall).getVisibility());
        sheet.findViewById(R.id.installed_by).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.Store",
                shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    static String summary(View sheet, int row) {
        return ((TextView) sheet.findViewById(row).findViewById(android.R.id.summary)).getText().toString();
    }
}
