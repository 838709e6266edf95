/* Stand-in for the com.android.launcher3 framework's AppFilter: decides which apps the launcher lists. */
package com.android.launcher3;

import android.content.ComponentName;

public class AppFilter {

    public boolean shouldShowApp(ComponentName app) {
        return true;
    }
}
