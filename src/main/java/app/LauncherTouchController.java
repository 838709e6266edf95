/*
 * Decides at each first or extra finger down whether the launcher should track a vertical gesture,
 * and if so feeds the events to a gesture detector, a vertical swipe detector and a touch router.
 * The swipe detector calls back onDragStart, onDrag and onDragEnd, and a fast enough drag runs a
 * configured swipe action picked from shared preferences by direction and finger count. The fields
 * ignoreTouch, twoFingers and downPoint are set only while intercepting a down event and are read
 * by the later drag callbacks, so interception must see that down event first.
 */
package app;

import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.touch.SwipeDetector;
import com.android.launcher3.util.TouchController;

import projekt.launcher.App;

public class LauncherTouchController implements TouchController, SwipeDetector.Listener {

    public final Launcher launcher;
    public final SwipeDetector swipeDetector;
    public final GestureDetector gestureDetector;
    /**
     * Built on the constructing thread's looper; it is only used to defer work on the swipe
     * detector until after a drag ends.
     */
    public final Handler handler = new Handler();
    public final GestureTouchHandler touchRouter;
    public boolean swiping;
    public boolean swipeEnabled;
    public boolean ignoreTouch;
    public boolean twoFingers;
    public boolean allowSwipeUp;
    public final PointF downPoint = new PointF();

    public LauncherTouchController(Launcher launcherActivity, boolean allowSwipeUpInOverview) {
        launcher = launcherActivity;
        swipeDetector =
                new SwipeDetector(launcher, this, SwipeDetector.VERTICAL);
        allowSwipeUp = allowSwipeUpInOverview;
        gestureDetector = new GestureDetector(launcher,
                new GestureListenerAdapter(this)
        );
        touchRouter = new GestureTouchRouter(this);
        // Read once here, so later preference changes only take effect in a new controller; a
        // missing swipe-up key falls back to "all_apps", which makes this true.
        swipeEnabled =
                !TextUtils.isEmpty(App.getPrefs().getString("pref_swipe_up_action", "all_apps")) ||
                        !TextUtils.isEmpty(App.getPrefs().getString("pref_two_finger_swipe_up_action", ""));
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // ACTION_POINTER_DOWN carries the pointer index in its upper bits, so it needs the mask;
        // ACTION_DOWN has no index bits and can be compared directly.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) ==
                MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN) {
            // Exactly two pointers at that moment, so a third finger landing resets this to false.
            twoFingers = ev.getPointerCount() == 2;
            ignoreTouch = false;
            // Reset on every down event and then set by any blocking condition, so one check that
            // applies is enough to ignore the whole gesture until the next down.
            if (launcher.isInState(LauncherState.ALL_APPS)) {
                ignoreTouch = true;
            }
            if (launcher.getDragLayer().isOverFolder(ev)) {
                ignoreTouch = true;
            }
            if (launcher.getDragLayer().isEventOverView(launcher.getHotseat(), ev)) {
                ignoreTouch = true;
            }
            if (AbstractFloatingView.getOpenView(launcher,
                    AbstractFloatingView.TYPE_ALL) != null) {
                ignoreTouch = true;
            }
            if (launcher.getWorkspace().isInIconPackMode()) {
                ignoreTouch = true;
            }
            // Both directions when swipe up is usable, otherwise only the one for swipe down
            final boolean bothDirections = launcher.isInState(LauncherState.OVERVIEW) ?
                    (allowSwipeUp && swipeEnabled) : swipeEnabled;
            swipeDetector.mScrollConditions = bothDirections
                    ? SwipeDetector.DIRECTION_BOTH : SwipeDetector.DIRECTION_NEGATIVE;
            // Each new gesture starts with slop checking enabled, whatever state an earlier drag
            // left behind.
            swipeDetector.mIgnoreSlopWhenSettling = false;
            downPoint.set(ev.getX(), ev.getY());
        }
        // An ignored gesture reaches none of the three detectors and is never intercepted.
        if (ignoreTouch) {
            return false;
        }
        gestureDetector.onTouchEvent(ev);
        swipeDetector.onTouchEvent(ev);
        touchRouter.handle(ev);
        // The event stream is claimed only once the swipe detector is dragging or settling; a tap
        // or long press leaves the events for the views below.
        return swipeDetector.isDraggingOrSettling();
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        // After interception only the swipe detector sees events, so the gesture detector and the
        // touch router stop getting them mid-gesture.
        swipeDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onDrag(float displacement, float velocity) {
        if (swiping) {
            // Negative velocity is upward because screen y grows downward; for example -3.0 runs a
            // swipe-up action, while 1.0 lies between the ±2.25 thresholds and runs nothing.
            if (velocity < -2.25F) {
                if (swipeEnabled) {
                    if (twoFingers) {
                        SwipeAction.perform(launcher,
                                "pref_two_finger_swipe_up_action", "",
                                "pref_two_finger_swipe_up_package", true, downPoint);
                    } else {
                        SwipeAction.perform(launcher,
                                "pref_swipe_up_action", "all_apps",
                                "pref_swipe_up_package", true, downPoint);
                    }
                    // When swipe up is disabled, swiping stays true, so the same drag can still
                    // turn and trigger a swipe-down action.
                    swiping = false;
                }
            } else if (velocity > 2.25F) {
                // Swipe down does not check swipeEnabled; it runs whenever the drag is fast
                // enough.
                if (twoFingers) {
                    SwipeAction.perform(launcher,
                            "pref_two_finger_swipe_down_action", "",
                            "pref_two_finger_swipe_down_package", false, downPoint);
                } else {
                    SwipeAction.perform(launcher,
                            "pref_swipe_down_action", "qs_pulldown",
                            "pref_swipe_down_package", false, downPoint);
                }
                // Clearing swiping makes each swipe fire at most once per drag.
                swiping = false;
            }
        }
        return true;
    }

    @Override
    public void onDragEnd(float velocity, boolean fling) {
        swiping = false;
        // Posted rather than run inline, so the work on the swipe detector happens after the
        // current callback returns.
        handler.post(new SwipeDetectorRunnable(swipeDetector));
    }

    @Override
    public void onDragStart(boolean start) {
        // onDrag acts only while this is set, so it has to be set before any drag update.
        swiping = true;
    }

}
