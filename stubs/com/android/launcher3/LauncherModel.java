/* Stand-in for the com.android.launcher3 framework's LauncherModel: the launcher's app list. */
package com.android.launcher3;

public class LauncherModel {
    public final LauncherAppState mApp;

    public LauncherModel(LauncherAppState app) {
        mApp = app;
    }
}
