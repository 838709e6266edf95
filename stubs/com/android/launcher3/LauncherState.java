/* Stand-in for the com.android.launcher3 framework's LauncherState: what the home screen shows. */
package com.android.launcher3;

public enum LauncherState {
    NORMAL, OVERVIEW, ALL_APPS
}
