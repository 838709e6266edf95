/* Stand-in for the com.android.launcher3 framework's LauncherAppState: the launcher's process-wide state. */
package com.android.launcher3;

import android.content.Context;

public class LauncherAppState {
    public static LauncherAppState INSTANCE;

    public final Context mContext;
    public final LauncherModel mModel;
    public Launcher mLauncher;

    private LauncherAppState(Context context) {
        mContext = context.getApplicationContext();
        mModel = new LauncherModel(this);
    }

    public static LauncherAppState getInstance(Context context, boolean create) {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState(context);
        }
        return INSTANCE;
    }
}
