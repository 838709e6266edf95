/* Stand-in for the com.android.launcher3 framework's LauncherAppsCompat: the platform's LauncherApps. */
package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;

import java.util.List;

public class LauncherAppsCompat {
    public final Context mContext;
    public final LauncherApps mLauncherApps;

    public LauncherAppsCompat(Context context) {
        mContext = context;
        mLauncherApps = context.getSystemService(LauncherApps.class);
    }

    /**
     * A new object per call, unlike Launcher3's shared instance.
     */
    public static LauncherAppsCompat getInstance(Context context) {
        return new LauncherAppsCompat(context);
    }

    public List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
        return mLauncherApps.getActivityList(packageName, user);
    }

    /** Opens the system's details screen of the component's app (through its intent, which the host serves). */
    public void showAppDetailsForProfile(ComponentName component, UserHandle user,
            Rect sourceBounds, Bundle opts) {
        // Ignores user, unlike Launcher3, which opens the details through LauncherApps for that
        // profile.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", component.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setSourceBounds(sourceBounds);
        mContext.startActivity(intent, opts);
    }
}
