/*
 * Drives the launcher's drag layer with synthetic one- and two-finger motion events and checks
 * what each configured gesture action does. The actions covered are opening all apps, starting a
 * custom app, opening settings, and locking the screen once device admin is active. Each test
 * writes its action preference and then starts the launcher. Event time is advanced by hand
 * between events so gesture timing is deterministic.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.android.launcher3.LauncherState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import projekt.launcher.App;
import projekt.launcher.ProjektLauncher;
import projekt.launcher.StartTest;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTouchControllerTest {
    ProjektLauncher launcher;
    long time;

    @Before
    public void start() {
        StartTest.installApp("com.example.maps", "Maps", 0xFF4CAF50);
        App.getPrefs().edit().putBoolean("pref_first_start", false).commit();
    }

    void startLauncher(String key, String value) {
        App.getPrefs().edit().putString(key, value).commit();
        launcher = StartTest.startLauncher();
        time = SystemClock.uptimeMillis();
    }

    /**
     * Builds one event with the given number of pointers, placed 100 px apart horizontally from x,
     * with down time and event time both set to the current test time.
     */
    void send(int action, int fingers, float x, float y) {
        PointerProperties[] props = new PointerProperties[fingers];
        PointerCoords[] coords = new PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = x + 100 * i;
            coords[i].y = y;
        }
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(time, time, action, fingers,
                props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void gesture(int fingers, float y, float dy) {
        // Pointer index 1 is encoded into the action's index bits, so the pointer-down and
        // pointer-up events refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(MotionEvent.ACTION_DOWN, 1, 200, y);
        if (fingers == 2) send(MotionEvent.ACTION_POINTER_DOWN | second, 2, 200, y);
        // A moving gesture is split into three equal steps 10 ms apart; with y 300 and dy 300 the
        // moves reach 400, 500 and 600. A zero dy sends no move, which makes a tap.
        for (int i = 1; dy != 0 && i <= 3; i++) {
            time += 10;
            send(MotionEvent.ACTION_MOVE, fingers, 200, y + dy * i / 3);
        }
        time += 10;
        if (fingers == 2) send(MotionEvent.ACTION_POINTER_UP | second, 2, 200, y + dy);
        send(MotionEvent.ACTION_UP, 1, 200, y + dy);
        // The 100 ms gap separates consecutive gestures; the double-tap test relies on two taps
        // this far apart.
        time += 100;
    }

    /**
     * Pending main-looper work runs first, so an activity start that was posted is recorded before
     * it is read.
     */
    Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void oneFingerFlingUpOpensAllAppsButNotOverTheHotseat() {
        startLauncher("pref_swipe_up_action", "all_apps");
        Rect hotseat = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(launcher.getHotseat(), hotseat);
        // A fling starting on the hotseat's centre must leave the launcher in NORMAL; the second
        // fling starts 200 px above the hotseat's top.
        gesture(1, hotseat.centerY(), -300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isInState(LauncherState.NORMAL));

        gesture(1, hotseat.top - 200, -300);
        assertTrue(launcher.isInState(LauncherState.ALL_APPS));
    }

    @Test
    public void twoFingerSwipeDownStartsTheCustomApp() {
        App.getPrefs().edit().putString("pref_two_finger_swipe_down_package", "com.example.maps").commit();
        startLauncher("pref_two_finger_swipe_down_action", "custom_app");
        gesture(2, 300, 300);
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), started().getComponent());
    }

    @Test
    public void swipeUpStartsTheCustomAppOnce() {
        App.getPrefs().edit().putString("pref_swipe_up_package", "com.example.maps").commit();
        startLauncher("pref_swipe_up_action", "custom_app");
        gesture(1, 900, -600);
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), started().getComponent());
        // No second recorded start shows the swipe fired the action only once.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void doubleTapStartsLauncherSettings() {
        startLauncher("pref_double_tap_action", "launcher_settings");
        gesture(1, 400, 0);
        gesture(1, 400, 0);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void lockScreenAsksForDeviceAdminThenLocks() {
        startLauncher("pref_swipe_down_action", "lock_screen");
        gesture(1, 300, 300);
        // Without an active admin the first swipe leads to the add-device-admin request. After the
        // shadow marks the admin active, the same swipe locks the keyguard.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, started().getAction());

        shadowOf(launcher.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(launcher, GesturesFragment.DeviceAdminHandler.class));
        gesture(1, 300, 300);
        assertTrue(launcher.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }
}
