/*
 * Turns a double tap on the home screen into the launcher's configured gesture action.
 */
package app;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Runs the double tap action of the home screen. */
public class GestureListenerAdapter extends GestureDetector.SimpleOnGestureListener {
    public final LauncherTouchController controller;

    public GestureListenerAdapter(LauncherTouchController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Runs the action stored under pref_double_tap_action, with "nothing" as its default. The
        // package key and the tap position are passed along for actions that need them.
        SwipeAction.perform(controller.launcher, "pref_double_tap_action", "nothing",
                "pref_double_tap_package", true, new PointF(e.getX(), e.getY()));
        // Returning true marks the double tap as handled.
        return true;
    }
}
