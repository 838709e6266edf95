/* Stand-in for the com.android.launcher3 framework's TouchController: a handler of the drag layer's touches. */
package com.android.launcher3.util;

import android.view.MotionEvent;

public interface TouchController {

    boolean onControllerTouchEvent(MotionEvent ev);

    boolean onControllerInterceptTouchEvent(MotionEvent ev);
}
