/*
 * Watches raw touches for two quick taps made with exactly two fingers each, and then runs the
 * configured two-finger action. State carries from one gesture to the next: the up time of a
 * qualifying first tap waits in lastTapTime until a second tap pairs with it or an unqualified tap
 * clears it.
 */
package app;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Finds two-finger double taps and runs their action: two quick taps, each with exactly two fingers. */
public class GestureTouchRouter implements GestureTouchHandler {
    public final LauncherTouchController controller;
    /**
     * Set by the second finger going down and cleared by a new gesture or a cancel.
     */
    public boolean twoFingerTap;
    public long downTime;
    /**
     * Up time of a first tap waiting for its partner; 0 means none is waiting.
     */
    public long lastTapTime;

    public GestureTouchRouter(LauncherTouchController controller) {
        this.controller = controller;
    }

    @Override
    public void handle(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = ev.getEventTime();
                twoFingerTap = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger makes this false, so three-finger taps never count.
                twoFingerTap = ev.getPointerCount() == 2;
                break;
            case MotionEvent.ACTION_CANCEL:
                twoFingerTap = false;
                break;
            case MotionEvent.ACTION_UP:
                long time = ev.getEventTime();
                // A tap that lacked two fingers or lasted longer than the double-tap timeout
                // fails, and it also forgets any waiting first tap.
                if (!twoFingerTap || time - downTime > ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapTime = 0;
                } else if (lastTapTime != 0 && downTime - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    // Clearing the waiting tap here means a third quick tap starts a new pair
                    // instead of firing again.
                    lastTapTime = 0;
                    SwipeAction.perform(controller.launcher, "pref_two_finger_double_tap_action", "nothing",
                            "pref_two_finger_double_tap_package", true, new PointF(ev.getX(), ev.getY()));
                } else {
                    lastTapTime = time;
                }
                break;
        }
    }
}
