/*
 * Stand-in for the com.android.launcher3 framework's DragLayer: the launcher's root view. It holds
 * the home screen and the floating views, and hands touches to the launcher's touch controllers.
 */
package com.android.launcher3.dragndrop;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.util.TouchController;

public class DragLayer extends FrameLayout {
    public final Launcher mLauncher;
    public TouchController[] mControllers = new TouchController[0];
    public TouchController mActiveController;

    public DragLayer(Launcher launcher) {
        super(launcher);
        mLauncher = launcher;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mActiveController = null;
            // A touch outside an open floating view closes it and goes no further.
            AbstractFloatingView open = AbstractFloatingView.getOpenView(mLauncher,
                    AbstractFloatingView.TYPE_ALL);
            if (open != null && !isEventOverView(open, ev)) {
                open.close(true);
                return true;
            }
        }
        for (TouchController controller : mControllers) {
            if (controller.onControllerInterceptTouchEvent(ev)) {
                mActiveController = controller;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mActiveController != null && mActiveController.onControllerTouchEvent(ev);
    }

    public boolean isOverFolder(MotionEvent ev) {
        AbstractFloatingView folder = AbstractFloatingView.getOpenView(mLauncher,
                AbstractFloatingView.TYPE_FOLDER);
        return folder != null && isEventOverView(folder, ev);
    }

    public boolean isEventOverView(View view, MotionEvent ev) {
        Rect rect = new Rect();
        getDescendantRectRelativeToSelf(view, rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Ignores view scaling and returns nothing, unlike Launcher3, which scales the rectangle and
     * returns the scale factor.
     */
    public void getDescendantRectRelativeToSelf(View descendant, Rect rect) {
        descendant.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(descendant, rect);
    }
}
