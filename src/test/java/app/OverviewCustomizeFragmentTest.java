/*
 * Robolectric tests of the overview items editor, whose stored form is a string set of
 * name:position entries under key_overview_items. One test adds an item through the create dialog
 * and deletes rows in edit mode. The other drags the last row to the top with raw touch events and
 * checks that the new order is stored and shown on reopening. Activities opened through
 * NavigationTest are closed after each test.
 */
package app;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import projekt.launcher.activities.NavigationTest;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewCustomizeFragmentTest {

    @After
    public void close() {
        NavigationTest.closeOpened();
    }
    /**
     * The five default items at positions 0 to 4; a set keeps no order, so the position inside
     * each entry carries it.
     */
    private static final Set<String> DEFAULTS = new HashSet<>(Arrays.asList(
            "wallpaper:0", "widgets:1", "iconpack:2", "settings:3", "system_settings:4"));

    private static OverviewCustomizeFragment open() {
        SettingsActivity activity = NavigationTest.open(null);
        SettingsActivity.showFragment(activity, new OverviewCustomizeFragment());
        idle();
        return (OverviewCustomizeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OverviewCustomizeFragment.class.getName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<String> stored() {
        return App.getPrefs().getStringSet("key_overview_items", null);
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Reads text from laid-out child views, so row is an on-screen child index, not an adapter
     * position.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void addThenDeleteInEditMode() {
        OverviewCustomizeFragment fragment = open();
        assertEquals(DEFAULTS, stored());

        click(fragment.createButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // Selects the spinner entry by its visible label rather than a fixed index; if no entry
        // matches, the default selection is kept.
        for (int i = 0; i < spinner.getCount(); i++) {
            if ("Lock screen".equals(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText())) {
                spinner.setSelection(i);
            }
        }
        idle();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Set<String> added = new HashSet<>(DEFAULTS);
        // The added item takes the next position after the defaults, 5.
        added.add("lock_screen:5");
        assertEquals(added, stored());

        RecyclerView list = fragment.recyclerView;
        View deleteButton = fragment.getView().findViewById(R.id.delete_button);
        // The first press enters edit mode. The second, after rows 0 and 4 are clicked, removes
        // the selection.
        click(deleteButton);
        // The locked wallpaper row stays; system settings goes and lock screen moves up into its row.
        click(list.getChildAt(0));
        click(list.getChildAt(4));
        click(deleteButton);
        // Positions are renumbered after the deletion, so lock screen goes from 5 to 4 and the
        // list still holds five rows.
        assertEquals(new HashSet<>(Arrays.asList("wallpaper:0", "widgets:1", "iconpack:2", "settings:3", "lock_screen:4")), stored());
        assertEquals(5, list.getChildCount());
        assertEquals("Lock screen", title(list, 4));
    }

    @Test
    public void dragLastRowToTopIsStoredAndReopened() {
        RecyclerView list = open().recyclerView;
        View row = list.getChildAt(4);
        View handle = row.findViewById(R.id.handle);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Moves in quarter-row steps from the handle's centre until past the list's top, so the
        // drag crosses every row on its way to position 0.
        for (float to = y; to > -row.getHeight(); to -= row.getHeight() / 4f) {
            touch(list, MotionEvent.ACTION_MOVE, x, to);
        }
        touch(list, MotionEvent.ACTION_UP, x, -row.getHeight());

        assertEquals(new HashSet<>(Arrays.asList("system_settings:0", "wallpaper:1", "widgets:2", "iconpack:3", "settings:4")), stored());
        RecyclerView reopened = open().recyclerView;
        assertEquals("System settings", title(reopened, 0));
        assertEquals("Wallpapers", title(reopened, 1));
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event with down and event time both now. Idling after each one lets the
        // list handle it before the next.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }
}
