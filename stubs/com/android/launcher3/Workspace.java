/* Stand-in for the com.android.launcher3 framework's Workspace: the home screen's grid of app icons. */
package com.android.launcher3;

import android.view.MotionEvent;
import android.widget.GridLayout;

public class Workspace extends GridLayout {
    /** Set while the home screen is picking an icon pack. */
    public boolean mIconPackMode;

    public Workspace(Launcher launcher) {
        super(launcher);
        setColumnCount(4);
    }

    public boolean isInIconPackMode() {
        return mIconPackMode;
    }

    public void addInScreen(BubbleTextView icon) {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(UNDEFINED),
                GridLayout.spec(UNDEFINED, 1f));
        lp.width = 0;
        addView(icon, lp);
    }

    /** Like the paged home screen, it keeps a touch stream, so the drag layer sees all of it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
