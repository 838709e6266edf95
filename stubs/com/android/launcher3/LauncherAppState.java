/* Stand-in for the com.android.launcher3 framework's LauncherAppState: the launcher's process-wide state. */
package com.android.launcher3;

import android.content.Context;

public class LauncherAppState {
    public static LauncherAppState INSTANCE;

    public final Context mContext;
    public final LauncherDatabase mDatabase;
    public final IconCache mIconCache;
    public final LauncherModel mModel;
    /** The running launcher activity, registered by it while it lives. */
    public Launcher mLauncher;

    private LauncherAppState(Context context) {
        mContext = context.getApplicationContext();
        mDatabase = new LauncherDatabase(mContext);
        mIconCache = new IconCache(mContext, mDatabase);
        mModel = new LauncherModel(this);
    }

    /** With create, makes the state when there is none for this application yet. */
    public static LauncherAppState getInstance(Context context, boolean create) {
        if (create && (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext())) {
            INSTANCE = new LauncherAppState(context);
        }
        return INSTANCE;
    }
}
