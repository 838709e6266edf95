package app;

import android.view.MotionEvent;

/** Gets every touch that LauncherTouchController looks at. */
public interface GestureTouchHandler {
    void handle(MotionEvent ev);
}
