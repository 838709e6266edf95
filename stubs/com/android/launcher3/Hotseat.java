/* Stand-in for the com.android.launcher3 framework's Hotseat: the dock row at the bottom of the home screen. */
package com.android.launcher3;

import android.widget.LinearLayout;

public class Hotseat extends LinearLayout {
    public static final int MAX_ITEMS = 4;

    public Hotseat(Launcher launcher) {
        super(launcher);
        setOrientation(HORIZONTAL);
    }

    public void addInHotseat(BubbleTextView icon) {
        addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
