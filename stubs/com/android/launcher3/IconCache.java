/* Stand-in for the com.android.launcher3 framework's IconCache: app icons from the PackageManager, custom titles. */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class IconCache {
    public final PackageManager mPackageManager;
    public final LauncherDatabase mDatabase;
    public final Map<ComponentName, Drawable> mCache = new HashMap<>();

    public IconCache(Context context, LauncherDatabase database) {
        mPackageManager = context.getPackageManager();
        mDatabase = database;
    }

    /** The item's activity icon; with cached, the one loaded before for that component. */
    public Drawable getFullResIcon(ItemInfo info, boolean cached) {
        ComponentName component = info.getTargetComponent();
        Drawable icon = cached ? mCache.get(component) : null;
        if (icon == null) {
            try {
                icon = mPackageManager.getActivityIcon(component);
            } catch (PackageManager.NameNotFoundException e) {
                icon = mPackageManager.getDefaultActivityIcon();
            }
            mCache.put(component, icon);
        }
        return icon;
    }

    /** Stores the item's custom title in launcher.db; the launcher shows it from the next load. */
    public void addCustomInfoToDataBase(int type, int version, Drawable icon, ItemInfo info,
            String title, String iconPackage, String iconResource) {
        info.title = title;
        mDatabase.put(info.getTargetComponent(), "title", title);
    }
}
