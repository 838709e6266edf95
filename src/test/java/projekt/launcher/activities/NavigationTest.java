/*
 * Checks how the settings activity moves between its screens and back, keeps them across a
 * recreate, opens a screen from intent extras, shows purchase dialogs and reacts to a theme
 * change. It also holds the helpers the other settings tests import. open builds a launcher and
 * then a SettingsActivity and records its controller in OPENED. find and tap locate shown rows by
 * their text, idle drains the main looper, and closeOpened tears down every recorded activity.
 * Each test class that calls open closes them after every test, because OPENED is static and
 * shared.
 */
package projekt.launcher.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NavigationTest {

    /**
     * Static and shared by every test class that uses open; it only grows until closeOpened
     * empties it.
     */
    static final List<ActivityController<SettingsActivity>> OPENED = new ArrayList<>();

    public static SettingsActivity open(Intent intent) {
        // Each call sets up a launcher first; StartTest shows that this records it as
        // LauncherAppState.INSTANCE.mLauncher, which HiddenAppsTest reads while a settings screen
        // is open.
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        ProjektLauncher.recreatePending = false; // a launcher of an earlier test may have set it
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        OPENED.add(controller);
        SettingsActivity a = controller.get();
        // Starts left over from creating the activity are cleared, so later getNextStartedActivity
        // calls see only what the test itself triggered.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /** Destroys the screens a test opened, so their receivers and preferences reach no later test. */
    @After
    public void close() {
        closeOpened();
    }

    public static void closeOpened() {
        // Each controller runs pause, stop and destroy in that order, and the list is cleared
        // afterwards so that no controller is closed twice.
        for (ActivityController<SettingsActivity> controller : OPENED) controller.pause().stop().destroy();
        OPENED.clear();
    }

    /**
     * Depth-first search in child order that returns the first shown TextView whose text equals
     * text, or null if there is none; isShown skips views that are hidden or inside hidden
     * parents, and contentEquals also matches styled text.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown row holding text. */
    static void tap(SettingsActivity a, String text) {
        // Walks up from the matched text to the first clickable ancestor, usually the whole row,
        // then idles so that fragment changes started by the click are done when tap returns; if
        // the text is not shown, v is null and the walk throws a NullPointerException.
        View v = find(a.findViewById(android.R.id.content), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the paused main looper, such as fragment transactions, which do
        // not run on their own in these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(SettingsActivity a) {
        return a.titleView.getText().toString();
    }

    @Test
    public void homeEntriesOpenTheirScreensAndBackWalksTheStack() {
        SettingsActivity a = open(null);
        idle();
        assertEquals("Settings", title(a));
        // Each home entry must open a screen titled with its own name, and one back press must
        // return to the Settings home.
        for (String entry : new String[]{"Colors", "Iconography", "Typography", "Grids", "Interface",
                "Widgets", "Animations", "Gestures", "Debugging"}) {
            tap(a, entry);
            assertEquals(entry, title(a));
            a.onBackPressed();
            idle();
            assertEquals("Settings", title(a));
        }
        // Backup & reset is a separate activity, so only its start intent is checked.
        tap(a, "Backup & reset");
        assertEquals("projekt.launcher.activities.backupreset.BackupResetActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        tap(a, "Interface");
        tap(a, "Workspace");
        tap(a, "Hidden apps");
        assertEquals("Hidden apps", title(a));
        a.onBackPressed();
        idle();
        // Two back presses from Hidden apps go back through Workspace to Interface, whose own rows
        // are shown again.
        a.onBackPressed();
        idle();
        assertEquals("Interface", title(a));
        assertNotNull(find(a.findViewById(android.R.id.content), "Folder icon text"));
        a.onBackPressed();
        idle();
        assertEquals("Settings", title(a));
        a.onBackPressed();
        // Back on the home screen starts a HOME intent instead of finishing, so the activity is
        // expected to stay alive.
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());
    }

    @Test
    public void recreateKeepsTheOpenScreens() {
        open(null);
        idle();
        tap(OPENED.get(0).get(), "Colors");
        SettingsActivity a = OPENED.get(0).recreate().get(); // as on a rotation
        idle();
        // The count of two after a single tap, together with the restored title, shows that both
        // screens came back after the rebuild.
        assertEquals(2, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Colors", title(a));
        a.onBackPressed();
        idle();
        assertEquals("Settings", title(a));
    }

    @Test
    public void extrasOpenWidgetsOrColors() {
        SettingsActivity a = open(new Intent().putExtra("launch_widgets_fragment", true));
        idle();
        // With launch_widgets_fragment, Widgets is the only screen, so back finishes the activity;
        // launch_color_fragment instead opens Colors above the home screen, so back returns to
        // Settings.
        assertEquals("Widgets", title(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());

        a = open(new Intent().putExtra("launch_color_fragment", true));
        idle();
        assertEquals("Colors", title(a));
        a.onBackPressed();
        idle();
        assertEquals("Settings", title(a));
    }

    @Test
    public void purchaseDialogsShowOnceFromTheirFlags() {
        Robolectric.buildActivity(ProjektLauncher.class).setup();
        // The three flags are set before open, so the settings activity shows one dialog for each,
        // in the order checked below: grateful, error, failed.
        App.getLockedPrefs().edit().putBoolean("pref_should_be_grateful", true)
                .putBoolean("pref_show_verification_error", true)
                .putBoolean("pref_show_verification_failed", true).apply();
        SettingsActivity a = open(null);
        String[][] shown = {{"Purchase verified", "OK"}, {"Verification error", "Retry"},
                {"Verification failed", "OK"}};
        for (int i = 0; i < 3; i++) {
            AlertDialog d = (AlertDialog) ShadowDialog.getShownDialogs().get(i);
            assertNotNull(find(d.getWindow().getDecorView(), shown[i][0]));
            assertEquals(shown[i][1], d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        }
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
        open(null);
        // A second open adds no dialogs, so showing each dialog once cleared its flag.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void themeChangeOnColorsRebuildsSettings() {
        SettingsActivity a = open(null);
        idle();
        tap(a, "Colors");
        ((ListPreference) ((PreferenceFragmentCompat) a.findVisibleFragment())
                .findPreference("pref_launcher_theme")).setValue("light_theme");
        idle();
        // Setting the theme list to light_theme is expected to rebuild the settings, which
        // destroys this activity instance.
        assertTrue(a.isDestroyed());
    }
}
