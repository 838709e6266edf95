/* Stand-in for the com.android.launcher3 framework's AbstractFloatingView: a view floating on the drag layer. */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.launcher3.dragndrop.DragLayer;

public abstract class AbstractFloatingView extends LinearLayout {
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_ACTION_POPUP = 2;
    public static final int TYPE_WIDGETS_BOTTOM_SHEET = 4;
    public static final int TYPE_ALL = 1023;

    public boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract boolean isOfType(int type);

    public boolean isOpen() {
        return mIsOpen;
    }

    public void close(boolean animate) {
        mIsOpen = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** The topmost open floating view of one of the given types, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractFloatingView> T getOpenView(Launcher launcher, int type) {
        DragLayer dragLayer = launcher.getDragLayer();
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            if (dragLayer.getChildAt(i) instanceof AbstractFloatingView) {
                AbstractFloatingView view = (AbstractFloatingView) dragLayer.getChildAt(i);
                if (view.isOfType(type) && view.isOpen()) {
                    return (T) view;
                }
            }
        }
        return null;
    }

    public static void closeOpenViews(Launcher launcher, boolean animate, int type) {
        AbstractFloatingView view;
        while ((view = getOpenView(launcher, type)) != null) {
            view.close(animate);
        }
    }
}
